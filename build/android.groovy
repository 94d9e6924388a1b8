// Build step run by gmavenplus in generate-sources: Maven can't compile against .aar files, so
// each resolved AAR is unpacked and its artifact file pointed at its classes.jar; then Debian's
// aapt compiles src/main/res with the AARs' resources into R classes and the resource table that
// Robolectric loads through com/android/tools/test_config.properties.
def target = new File(project.build.directory)
def base = project.basedir
def aars = new File(target, 'aar')
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def dir = new File(aars, "${artifact.groupId}-${artifact.artifactId}-${artifact.version}")
    if (!dir.exists()) {
        def zip = new java.util.zip.ZipFile(artifact.file)
        zip.entries().findAll { !it.directory }.each { entry ->
            def out = new File(dir, entry.name)
            out.parentFile.mkdirs()
            out.bytes = zip.getInputStream(entry).bytes
        }
        zip.close()
        // aapt 10 refuses <id name="x"/> and the API 31 attr android:lStar in these values files.
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                def text = f.text
                def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                        .replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
                if (fixed != text) f.text = fixed
            }
        }
    }
    def classes = new File(dir, 'classes.jar')
    artifact.file = classes.exists() ? classes : dir
    // An unknown type like aar is left off the classpath by its default handler.
    def handler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    artifact.artifactHandler = handler
    if (new File(dir, 'res').exists()) resDirs << new File(dir, 'res').path
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) {
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
new File(target, 'assets').mkdirs()
// The library's R classes; then its resource table under the host's manifest (src/test: the
// tests' and the example's), which is the one Robolectric reads from the apk.
def aapt = { String manifest, List extra ->
    def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
                   '-M', new File(base, manifest).path,
                   '-I', '/usr/share/android-framework-res/framework-res.apk',
                   '-S', new File(base, 'src/main/res').path] + extra
    resDirs.each { command += ['-S', it] }
    def process = command.execute()
    def err = new StringBuffer()
    process.consumeProcessErrorStream(err)
    process.inputStream.text
    if (process.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)
}
aapt('src/main/AndroidManifest.xml', ['-J', gen.path, '--extra-packages', packages.unique().join(':')])
project.addCompileSourceRoot(gen.path)

def hostApk = new File(target, 'host-resources.ap_')
aapt('src/test/AndroidManifest.xml', ['-F', hostApk.path])
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_resource_apk=${hostApk.path}
android_merged_manifest=${new File(base, 'src/test/AndroidManifest.xml').path}
android_merged_assets=${new File(target, 'assets').path}
android_custom_package=com.microblink.surveys
"""
