// Android glue for a plain Maven build, run by gmavenplus in the `initialize` phase of each module
// that has Android archives among its dependencies.
// 1. Each resolved `aar` is unzipped once under target/android/aar/ and its Maven artifact is pointed
//    at the AAR's classes.jar, so kotlinc, javac and Surefire put it on their class paths; jars in an
//    AAR's libs/ are added beside it.
// 2. With a manifest (src/test/AndroidManifest.xml before src/main/AndroidManifest.xml), Debian's aapt
//    compiles src/main/res, the `android.extra.res` folders and each AAR's res into
//    target/android/resources.ap_ and R.java (non-final ids, so a module that joins this one's
//    resources to its own can give R its ids), and test_config.properties tells Robolectric where.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

def props = project.properties
File basedir = project.basedir
File target = new File(project.build.directory)
File work = new File(target, 'android')

def classpathHandler = new DefaultArtifactHandler('aar')
classpathHandler.extension = 'aar'
classpathHandler.language = 'java'
classpathHandler.addedToClasspath = true
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

// aapt v1 reads no `<id name=".."/>` and no framework attributes newer than its framework-res.apk
def fixValues = { String text ->
    text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        .readLines().findAll { !it.contains('android:lStar') }.join('\n')
}

// the package a manifest names, or null
def packageOf = { File manifest ->
    def m = manifest.getText('UTF-8') =~ /package="([^"]+)"/
    m.find() ? m.group(1) : null
}

def unpack = { File aar, File dest ->
    File stamp = new File(dest, '.unpacked')
    if (stamp.exists() && stamp.lastModified() >= aar.lastModified()) return
    dest.deleteDir()
    dest.mkdirs()
    new ZipFile(aar).withCloseable { zip ->
        zip.entries().each { e ->
            String n = e.name
            boolean wanted = n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' ||
                    n.startsWith('res/') || (n.startsWith('libs/') && n.endsWith('.jar'))
            if (e.directory || !wanted) return
            File out = new File(dest, n.startsWith('res/') ? 'res-aapt1/' + n.substring(4) : n)
            out.parentFile.mkdirs()
            zip.getInputStream(e).withCloseable { ins ->
                if (n.startsWith('res/values') && n.endsWith('.xml')) {
                    out.setText(fixValues(ins.getText('UTF-8')), 'UTF-8')
                } else {
                    Files.copy(ins, out.toPath(), StandardCopyOption.REPLACE_EXISTING)
                }
            }
        }
    }
    stamp.text = aar.path
}

def resolved = new LinkedHashSet(project.artifacts)
def libResDirs = []
def rPackages = new LinkedHashSet<String>()
project.artifacts.each { a ->
    if (a.type != 'aar' || a.file == null || !a.file.name.endsWith('.aar')) return
    File dest = new File(work, "aar/${a.groupId}/${a.artifactId}-${a.version}")
    unpack(a.file, dest)
    File classes = new File(dest, 'classes.jar')
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler = classpathHandler
    }
    new File(dest, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { j ->
        def x = new DefaultArtifact(a.groupId, a.artifactId + '-libs-' + (j.name - '.jar'), a.version, a.scope, 'jar', null, jarHandler)
        x.file = j
        resolved << x
    }
    File res = new File(dest, 'res-aapt1')
    if (res.listFiles()?.any { it.directory && it.list().length > 0 }) libResDirs << res
    File rtxt = new File(dest, 'R.txt')
    File mf = new File(dest, 'AndroidManifest.xml')
    String libPackage = rtxt.length() > 0 && mf.exists() ? packageOf(mf) : null
    if (libPackage) rPackages << libPackage
}
project.resolvedArtifacts = resolved

File manifest = [new File(basedir, 'src/test/AndroidManifest.xml'), new File(basedir, 'src/main/AndroidManifest.xml')].find { it.exists() }
if (manifest == null) return

// aapt: R.java for this module's package and each library package, and the resource apk
File genR = new File(target, 'generated-sources/r')
File apk = new File(work, 'resources.ap_')
genR.deleteDir(); genR.mkdirs()
String pkg = packageOf(manifest)
def extraRes = (props['android.extra.res'] ?: '').tokenize(',').collect { new File(basedir, it.trim()) }
rPackages.addAll((props['android.extra.packages'] ?: '').tokenize(','))
rPackages.remove(pkg)
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', manifest.path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', genR.path, '-F', apk.path]
([new File(basedir, 'src/main/res')] + extraRes).findAll { it.directory }.each { cmd += ['-S', it.path] }
libResDirs.each { cmd += ['-S', it.path] }
if (!rPackages.isEmpty()) cmd += ['--extra-packages', rPackages.join(':')]
def proc = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
String output = proc.inputStream.getText('UTF-8')
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed: ${cmd.join(' ')}\n${output}")
project.addCompileSourceRoot(genR.path)

File cfg = new File(props['android.config.dir'] ?: project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def p = new Properties()
p.setProperty('android_merged_manifest', manifest.absolutePath)
p.setProperty('android_resource_apk', apk.absolutePath)
p.setProperty('android_custom_package', pkg)
cfg.withWriter('UTF-8') { w -> p.store(w, 'written by build/android.groovy') }
