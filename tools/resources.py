#!/usr/bin/env python3
"""The build's resource step, run by Maven before compiling (pom.xml, generate-sources).

Unpacks the aar libraries that Maven copied to target/aars (their classes into target/classes),
compiles src/main/AndroidManifest.xml and src/main/res together with the libraries' resources
through Debian's aapt 1, and writes R for the app and each library package, the resources apk
that Robolectric loads and the test_config.properties that points Robolectric at it.

aapt 1 always gives attr the type id 0x01, so res/values/public.xml pins the anims at 0x7f02 and
this step then swaps the app package's types 0x01 and 0x02 in the apk and in R, which puts the
anims at the ids that the code uses (0x7f01....).
"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

project = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(project, 'target')
work = os.path.join(target, 'aar')
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'r')
apk = os.path.join(target, 'resources.apk')
framework = '/usr/share/android-framework-res/framework-res.apk'


def unpack_aars():
    """Returns the library res folders and the packages whose code reads its own R."""
    shutil.rmtree(work, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        out = os.path.join(work, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if os.path.isdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
            packages.append(package)
    return res_dirs, packages


def adapt_for_aapt1(res):
    """Rewrites what newer library resources say in a form that Android 10's aapt accepts."""
    for folder in glob.glob(os.path.join(res, '*')):
        version = re.search(r'-v(\d+)$', folder)
        if version and int(version.group(1)) > 29:
            shutil.rmtree(folder)
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = original = f.read()
        if '/values' in path:
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            text = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                          r'<item name="\1" type="dimen">\2</item>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)


def swap(value):
    """Swaps the app package's type ids 0x01 and 0x02 in a resource id."""
    if value >> 16 in (0x7f01, 0x7f02):
        return value ^ 0x00030000
    return value


REFERENCES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute and their dynamic forms


def swap_value(data, at):
    """Swaps the id in the Res_value at `at` when it holds a reference."""
    if data[at + 3] in REFERENCES:
        struct.pack_into('<I', data, at + 4, swap(struct.unpack_from('<I', data, at + 4)[0]))


def swap_table(data):
    pos = struct.unpack_from('<H', data, 2)[0]
    while pos < len(data):
        kind, header, size = struct.unpack_from('<HHI', data, pos)
        if kind == 0x0200:  # package
            type_strings = pos + struct.unpack_from('<I', data, pos + 268)[0]
            flags = struct.unpack_from('<I', data, type_strings + 16)[0]
            struct.pack_into('<I', data, type_strings + 16, flags & ~1)  # no longer sorted
            offsets = type_strings + struct.unpack_from('<H', data, type_strings + 2)[0]
            first, second = struct.unpack_from('<II', data, offsets)
            struct.pack_into('<II', data, offsets, second, first)
            swap_package(data, pos + header, pos + size)
        pos += size


def swap_package(data, pos, end):
    while pos < end:
        kind, header, size = struct.unpack_from('<HHI', data, pos)
        if kind in (0x0201, 0x0202) and data[pos + 8] in (1, 2):  # type, type spec
            data[pos + 8] ^= 3
        if kind == 0x0201:
            count, start = struct.unpack_from('<II', data, pos + 12)
            for i in range(count):
                offset = struct.unpack_from('<I', data, pos + header + 4 * i)[0]
                if offset == 0xFFFFFFFF:
                    continue
                entry = pos + start + offset
                entry_size, entry_flags = struct.unpack_from('<HH', data, entry)
                if entry_flags & 1:  # a bag: parent, count, then name and value pairs
                    parent, items = struct.unpack_from('<II', data, entry + 8)
                    struct.pack_into('<I', data, entry + 8, swap(parent))
                    for k in range(items):
                        item = entry + entry_size + 12 * k
                        struct.pack_into('<I', data, item, swap(struct.unpack_from('<I', data, item)[0]))
                        swap_value(data, item + 4)
                else:
                    swap_value(data, entry + entry_size)
        pos += size


def swap_xml(data):
    pos = struct.unpack_from('<H', data, 2)[0]
    while pos < len(data):
        kind, header, size = struct.unpack_from('<HHI', data, pos)
        if kind == 0x0180:  # resource map
            for at in range(pos + header, pos + size, 4):
                struct.pack_into('<I', data, at, swap(struct.unpack_from('<I', data, at)[0]))
        elif kind == 0x0102:  # start element
            ext = pos + header
            start, attr_size, count = struct.unpack_from('<HHH', data, ext + 8)
            for k in range(count):
                swap_value(data, ext + start + attr_size * k + 12)
        elif kind == 0x0104:  # text
            swap_value(data, pos + header + 4)
        pos += size


def swap_apk():
    swapped = apk + '.tmp'
    with zipfile.ZipFile(apk) as old, zipfile.ZipFile(swapped, 'w') as new:
        for info in old.infolist():
            data = bytearray(old.read(info))
            if info.filename == 'resources.arsc':
                swap_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                swap_xml(data)
            new.writestr(info, bytes(data))
    os.replace(swapped, apk)
    for path in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        text = re.sub(r'0x7f0([12])', lambda m: '0x7f0' + ('2' if m.group(1) == '1' else '1'), text)
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)


def main():
    res_dirs, packages = unpack_aars()
    for res in res_dirs:
        adapt_for_aapt1(res)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-I', framework, '-M', os.path.join(project, 'src', 'main', 'AndroidManifest.xml'),
               '-S', os.path.join(project, 'src', 'main', 'res'), '-J', gen, '-F', apk,
               '--extra-packages', ':'.join(sorted(set(packages)))]
    for res in res_dirs:
        command += ['-S', res]
    subprocess.run(command, check=True)
    swap_apk()
    config = os.path.join(classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, os.path.join(project, 'src', 'main', 'AndroidManifest.xml'),
                   'ke.scholanova.app'))


if __name__ == '__main__':
    main()
