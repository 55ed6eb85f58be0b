#!/usr/bin/env python3
"""Android resources for the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the AndroidX / Material / Play services AARs that maven-dependency-plugin copied to target/aars
(their classes.jar into target/classes, the test-scope ones into target/test-classes), rewrites the three
aapt2-only forms of their res that aapt 1 rejects, compiles the app's res, the libraries' res and the
assets in one aapt run (R for the manifest package and com.evsafen.airport), then writes each library
package's R class from its R.txt with the values of that run.
"""
import os, re, subprocess, sys, zipfile
from pathlib import Path

base = Path(__file__).resolve().parent.parent
target = base / 'target'
framework = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar, classes_dir, res_root):
    """classes.jar -> classes_dir; res/ -> res_root/<name>/res; returns (package, res dir or None, R.txt text)"""
    name = aar.stem
    out = res_root / name
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
        if 'classes.jar' in names:
            jar = out / 'classes.jar'
            jar.parent.mkdir(parents=True, exist_ok=True)
            jar.write_bytes(z.read('classes.jar'))
            with zipfile.ZipFile(jar) as cz:
                cz.extractall(classes_dir, [n for n in cz.namelist() if not n.startswith('META-INF/')])
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            return package, None, rtxt
        z.extractall(out, res)
    for f in (out / 'res').rglob('*.xml'):
        text = f.read_text('utf-8')
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', fixed)
        if f.parent.name.startswith('layout'):
            fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            f.write_text(fixed, 'utf-8')
    return package, out / 'res', rtxt


def write_r(package, rtxt, values, out_dir):
    """one library package's R class: its own symbols with the values of the app's aapt run"""
    classes = {}
    for line in rtxt.splitlines():
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        kind, rtype, name = parts[0], parts[1], parts[2]
        value = values.get((rtype, name))
        if value is None:
            continue
        classes.setdefault(rtype, []).append(f'        public static final {kind} {name} = {value};')
    lines = [f'package {package};', '', 'public final class R {']
    for rtype, fields in sorted(classes.items()):
        lines += [f'    public static final class {rtype} {{'] + fields + ['    }']
    lines.append('}')
    path = out_dir / package.replace('.', '/') / 'R.java'
    path.parent.mkdir(parents=True, exist_ok=True)
    path.write_text('\n'.join(lines) + '\n', 'utf-8')


def main():
    main_aars = sorted((target / 'aars').glob('*.aar'))
    main_names = {a.name for a in main_aars}
    test_aars = [a for a in sorted((target / 'test-aars').glob('*.aar')) if a.name not in main_names]
    libraries = []
    for aar in main_aars:
        libraries.append(unpack(aar, target / 'classes', target / 'aar-res'))
    for aar in test_aars:
        unpack(aar, target / 'test-classes', target / 'aar-res-test')
    gen = target / 'generated-sources' / 'r'
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', str(base / 'src/main/AndroidManifest.xml'), '-I', framework,
           '-S', str(base / 'src/main/res')]
    for _, res, _ in libraries:
        if res:
            cmd += ['-S', str(res)]
    cmd += ['-A', str(base / 'src/main/assets'), '-J', str(gen), '--output-text-symbols', str(target),
            '-F', str(target / 'resources.ap_'), '--extra-packages', 'com.evsafen.airport']
    gen.mkdir(parents=True, exist_ok=True)
    subprocess.run(cmd, check=True)
    values = {}
    for line in (target / 'R.txt').read_text('utf-8').splitlines():
        parts = line.split(' ', 3)
        values[(parts[1], parts[2])] = parts[3]
    for package, _, rtxt in libraries:
        if rtxt:
            write_r(package, rtxt, values, gen)


if __name__ == '__main__':
    main()
