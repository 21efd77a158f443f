#!/usr/bin/env python3
"""The resources step of the build (generate-sources).

Unzips each AAR's classes onto the class path (target/classes), compiles the AARs' res and
src/main/res with Debian's aapt2, links them against framework-res.apk with the stable ids of
build/stable-ids*.txt into target/resources.ap_ (with the assets of src/main/assets) and R.java
(target/generated-sources/r), and writes the properties through which Robolectric finds the
resource apk and android-all.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
T = 'target'
AAR = os.path.join(T, 'aar')
CLASSES = os.path.join(T, 'classes')
MANIFEST = 'src/main/AndroidManifest.xml'
# Tree packages whose code uses an R of their own.
TREE_PACKAGES = open('build/r-packages.txt').read().split()


def aapt2(*args):
    r = subprocess.run(['aapt2', *args], capture_output=True, text=True)
    if r.returncode:
        sys.exit('aapt2 %s failed:\n%s%s' % (args[0], r.stdout, r.stderr))


def tidy(res):
    """Debian's aapt2 (API 29) rejects newer resources: drop -v31+ folders and lStar, expand macros."""
    for d in glob.glob(os.path.join(res, '*')):
        m = re.search(r'-v(\d+)$', d)
        if (m and int(m.group(1)) >= 31) or re.search(r'values-(?!night|land|large|h\d|w\d|sw\d|ldrtl|port)', d):
            shutil.rmtree(d)
    macros = {}
    files = glob.glob(os.path.join(res, '**', '*.xml'), recursive=True)
    for f in files:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f).read()):
            macros[name] = value
    for f in files:
        s = open(f).read()
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        t = re.sub(r'\n[^\n]*android:lStar[^\n]*', '', t)
        t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
        if t != s:
            open(f, 'w').write(t)


def unpack(aar):
    """Returns the compiled res of one AAR and its package, or None where it has no res."""
    d = os.path.join(AAR, os.path.basename(aar)[:-4])
    if not os.path.isdir(d):
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith('META-INF/')])
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            tidy(os.path.join(d, 'res'))
            aapt2('compile', '--dir', os.path.join(d, 'res'), '-o', os.path.join(d, 'res.zip'))
    if not os.path.exists(os.path.join(d, 'res.zip')):
        return None
    package = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read()).group(1)
    return os.path.join(d, 'res.zip'), package


def main():
    os.makedirs(CLASSES, exist_ok=True)
    classpath = open(os.path.join(T, 'classpath.txt')).read().strip().split(os.pathsep)
    inputs, packages = [], []
    for aar in [p for p in classpath if p.endswith('.aar')]:
        unpacked = unpack(aar)
        if unpacked:
            inputs += ['-R', unpacked[0]]
            packages.append(unpacked[1])
    app = os.path.join(T, 'app-res.zip')
    if os.path.isdir('src/main/res'):
        aapt2('compile', '--dir', 'src/main/res', '-o', app)
        inputs += ['-R', app]
    java = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(java, ignore_errors=True)
    os.makedirs(java)
    apk = os.path.abspath(os.path.join(T, 'resources.ap_'))
    ids = os.path.join(T, 'stable-ids.txt')
    with open(ids, 'w') as f:
        f.writelines(open(p).read() for p in sorted(glob.glob('build/stable-ids*.txt')))
    aapt2('link', '-I', FRAMEWORK, '--manifest', MANIFEST, '--auto-add-overlay', *inputs,
          '-A', 'src/main/assets', '--stable-ids', ids, '--java', java,
          '--extra-packages', ':'.join(packages + TREE_PACKAGES), '-o', apk)
    # The dropped android:lStar (API 31) keeps its R field, read at the index of the app's own lStar.
    for r in glob.glob(os.path.join(java, '**', 'R.java'), recursive=True):
        text = open(r).read()
        lstar = re.sub(r'(public static final int (\w+)_lStar=(\d+);)', r'\1\n    public static final int \2_android_lStar=\3;', text)
        if lstar != text:
            open(r, 'w').write(lstar)
    config = os.path.join(CLASSES, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.android.BBKClock\n'
                % (apk, os.path.abspath(MANIFEST)))
    android_all = [p for p in classpath if os.path.basename(p).startswith('android-all-')][0]
    version = os.path.basename(android_all)[len('android-all-'):-len('.jar')]
    with open(os.path.join(CLASSES, 'robolectric-deps.properties'), 'w') as f:
        f.write('org.robolectric\\:android-all\\:%s=%s\n' % (version, android_all))


main()
