// Android build support for Maven, run by gmavenplus at generate-sources (see pom.xml and README):
// 1. walks the graph of every <type>aar</type> dependency with Maven's resolver (the highest version
//    wins, the pom's dependencyManagement is forced), unpacks the AARs and puts their classes and the
//    graph's jars on the class path (test-scoped roots on the test class path only);
// 2. copies the libraries' res with the rewrites that Debian's aapt (aapt1) needs and links them with
//    src/main/res into target/app.ap_, writing the app's R and one R per library package;
// 3. writes Robolectric's test_config.properties, and compiles src/main/java less ${build.excluded}.
import groovy.json.JsonSlurper
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

import java.nio.file.Files
import java.util.zip.ZipFile

def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def target = new File(project.build.directory)
def base = project.basedir

def managed = [:]
project.dependencyManagement?.dependencies?.each { managed["${it.groupId}:${it.artifactId}".toString()] = it.version }
def fromMaven = project.artifacts.findAll { it.type != 'aar' }.collect { "${it.groupId}:${it.artifactId}".toString() } as Set

def resolve = { String g, String a, String ext, String v ->
    try {
        system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
    } catch (Exception ignored) {
        null
    }
}
def plainVersion = { String v -> v.replaceAll(/^[\[(]\s*([^,\])]+).*$/, '$1').trim() }

// The Gradle module file of a Kotlin Multiplatform root names the Android or JVM module to use.
def platformModule = { String g, String a, String v ->
    def file = resolve(g, a, 'module', v)
    if (file == null) return null
    def variants = new JsonSlurper().parse(file).variants ?: []
    def pick = { String platform ->
        variants.find { it.attributes?.get('org.jetbrains.kotlin.platform.type') == platform && it.'available-at' }?.'available-at'
    }
    def at = pick('androidJvm') ?: pick('jvm')
    at ? [at.group, at.module.replaceAll(/-desktop$/, ''), at.version] : null
}

// Walks the graph from the given roots; returns [ga: [version, ext, file]].
def walk = { List roots, Set skip ->
    def best = [:]
    def missing = []
    def queue = new ArrayDeque(roots)
    while (!queue.isEmpty()) {
        def (g, a, v) = queue.poll()
        def ga = "$g:$a".toString()
        if (skip.contains(ga) || fromMaven.contains(ga)) continue
        v = managed[ga] ?: plainVersion(v)
        if (best[ga] != null && new ComparableVersion(best[ga][0]) >= new ComparableVersion(v)) continue
        def pom = resolve(g, a, 'pom', v)
        if (pom == null) {
            missing << "$ga:$v"  // not served: a higher version met elsewhere in the graph stands in
            continue
        }
        def packaging = (pom.text =~ /<packaging>([^<]+)<\/packaging>/).with { it.find() ? it.group(1) : 'jar' }
        def ext = packaging == 'aar' ? 'aar' : 'jar'
        // A Kotlin Multiplatform root's own jar holds metadata only: its platform module stands in.
        def platform = ext == 'jar' ? platformModule(g, a, v) : null
        def file = packaging == 'pom' || platform != null ? null : resolve(g, a, ext, v)
        best[ga] = [v, ext, file]
        def deps = system.readArtifactDescriptor(repoSession,
                new ArtifactDescriptorRequest(new DefaultArtifact(g, a, 'pom', v), repos, null)).dependencies
        deps.findAll { !it.optional && it.scope in ['compile', 'runtime', ''] }.each {
            queue.add([it.artifact.groupId, it.artifact.artifactId, it.artifact.version])
        }
        if (platform != null) queue.add(platform)
        else if (file == null && deps.isEmpty()) throw new IllegalStateException("nothing to use for $ga:$v")
    }
    def unmet = missing.findAll { !best.containsKey(it.substring(0, it.lastIndexOf(':'))) }
    if (unmet) throw new IllegalStateException("not served: $unmet")
    best.findAll { it.value[2] != null }
}

def roots = { String scope ->
    project.dependencies.findAll { it.type == 'aar' && (it.scope ?: 'compile') in scope.split(',') }
            .collect { [it.groupId, it.artifactId, it.version] }
}
def mainGraph = walk(roots('compile,provided'), [] as Set)
def testGraph = walk(roots('test'), mainGraph.keySet())

// Unpacks the AARs and puts every jar on the class path.
def aarDir = new File(target, 'aar')
def libraries = []
def resolved = new LinkedHashSet(project.artifacts.findAll { it.type != 'aar' })
[[mainGraph, 'compile'], [testGraph, 'test']].each { graph, scope ->
    graph.each { ga, info ->
        def (g, a) = ga.split(':')
        def (v, ext, file) = info
        def jars = [file]
        if (ext == 'aar') {
            def dir = new File(aarDir, "$g-$a-$v")
            if (!dir.exists()) {
                new ZipFile(file).withCloseable { zip ->
                    zip.entries().findAll { !it.directory }.each { entry ->
                        def out = new File(dir, entry.name)
                        out.parentFile.mkdirs()
                        out.bytes = zip.getInputStream(entry).bytes
                    }
                }
            }
            jars = ([new File(dir, 'classes.jar')] + ((new File(dir, 'libs').listFiles() ?: []) as List)).findAll { it.exists() }
            libraries << dir
        }
        jars.eachWithIndex { jar, i ->
            def handler = new DefaultArtifactHandler('jar')
            handler.addedToClasspath = true
            def artifact = new MavenArtifact(g, a, v, scope, 'jar', i == 0 ? null : "lib$i", handler)
            artifact.file = jar
            resolved << artifact
        }
    }
}
project.resolvedArtifacts = resolved
log.info("android: ${mainGraph.size()} main and ${testGraph.size()} test modules")

// Library res, rewritten for aapt1 and Android 10's framework resources.
def macros = [:]
libraries.findAll { new File(it, 'res').exists() }.each { lib ->
    new File(lib, 'res').eachFileRecurse { f ->
        if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
            (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] }
        }
    }
}
def resCopies = []
libraries.each { lib ->
    def res = new File(lib, 'res')
    if (!res.exists()) return
    def copy = new File(target, "aar-res/${lib.name}")
    copy.deleteDir()
    res.eachDir { dir ->
        def api = (dir.name =~ /-v(\d+)/).with { it.find() ? it.group(1).toInteger() : 0 }
        if (api > 29) return
        dir.eachFile { f ->
            def out = new File(copy, "${dir.name}/${f.name}")
            out.parentFile.mkdirs()
            if (!f.name.endsWith('.xml')) {
                out.bytes = f.bytes
                return
            }
            def text = f.text
                    .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
                    .replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
                    .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                    .replaceAll(/\s+android:lStar="[^"]*"/, '')
                    .replaceAll(/"@id\//, '"@+id/')
            text = text.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros[name] }
            if (dir.name.startsWith('values')) {
                text = text.replaceAll(/<declare-styleable[\s\S]*?<\/declare-styleable>/) { String styleable ->
                    styleable.replaceAll(/<attr [^>]*name="android:[^"]+"[^>]*>/) { String attr -> attr.replaceAll(/\s+format="[^"]*"/, '') }
                }
            }
            out.text = text
        }
    }
    resCopies << copy
}

def genDir = new File(target, 'generated-sources/r')
genDir.deleteDir()
genDir.mkdirs()
def symbols = new File(target, 'symbols')
symbols.mkdirs()
def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
               '-M', new File(base, 'src/main/AndroidManifest.xml').path,
               '-S', new File(base, 'src/main/res').path] +
        resCopies.collectMany { ['-S', it.path] } +
        ['-I', project.properties['android.framework.res'], '-J', genDir.path,
         '-F', new File(target, 'app.ap_').path, '--output-text-symbols', symbols.path]
def process = command.execute()
def output = new StringBuffer()
process.consumeProcessOutput(output, output)
if (process.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$output")

// One R per library package, with the ids of the linked table.
def table = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m.find()) table["${m.group(2)} ${m.group(3)}".toString()] = [m.group(1), m.group(4)]
}
def appPackage = (new File(base, 'src/main/AndroidManifest.xml').text =~ /package="([^"]+)"/).with { it.find(); it.group(1) }
def givenR = ['androidx.viewpager', 'net.zensalor.android.countdownlost', appPackage] as Set
def packages = [:]
libraries.each { lib ->
    def manifest = new File(lib, 'AndroidManifest.xml')
    def rTxt = new File(lib, 'R.txt')
    if (!manifest.exists() || !rTxt.exists()) return
    def pkg = (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    if (pkg == null || pkg in givenR) return
    def entries = packages.computeIfAbsent(pkg) { new TreeMap() }
    rTxt.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
        if (!m.find()) return
        def key = "${m.group(2)} ${m.group(3)}".toString()
        entries[key] = table[key] ?: [m.group(1), m.group(4)]
    }
}
packages.each { pkg, entries ->
    def byType = entries.groupBy { it.key.split(' ')[0] }
    def out = new File(genDir, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.withWriter { w ->
        w << "package $pkg;\n\npublic final class R {\n"
        byType.each { type, fields ->
            w << "    public static final class $type {\n"
            fields.each { key, value ->
                w << "        public static ${value[0]} ${key.split(' ')[1]} = ${value[1]};\n"
            }
            w << "    }\n"
        }
        w << "}\n"
    }
}
project.addCompileSourceRoot(genDir.path)

// Robolectric reads the linked resources and the manifest from here.
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_resource_apk=${new File(target, 'app.ap_').path}
android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_custom_package=$appPackage
"""

// src/main/java less the files that stay out of the build, mirrored with links.
def excluded = (project.properties['build.excluded'] ?: '').split(/[,\s]+/).findAll { it } as Set
def sources = new File(base, 'src/main/java')
def mirror = new File(target, 'main-sources')
mirror.deleteDir()
sources.eachFileRecurse { f ->
    def path = sources.toPath().relativize(f.toPath()).toString()
    if (f.isFile() && !excluded.any { path == it || path.startsWith(it + '/') }) {
        def link = new File(mirror, path)
        link.parentFile.mkdirs()
        Files.createSymbolicLink(link.toPath(), f.toPath())
    }
}
project.compileSourceRoots.remove(sources.path)
project.addCompileSourceRoot(mirror.path)
project.addTestCompileSourceRoot(new File(base, 'stubs').path)
