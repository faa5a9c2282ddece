#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class path and links resources.

1. Unzips each AAR's classes.jar and libs/*.jar into target/classes (target/test-classes for test-only AARs),
   since Maven leaves AARs off the class path.
2. Copies the AARs' res/ folders, adapted for Debian's aapt 1 (framework API 29): qualifiers above v29 and
   references to framework resources it lacks are dropped, aapt2 <macro>s are put in place.
3. Pins the ids of the first commit's R.java files in a generated public.xml, links the app's and the AARs'
   resources with aapt into target/resources.ap_ (read by Robolectric in its binary mode), writes R.java for the
   app's R packages and, from each AAR's R.txt, for the AAR's own package.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.eltedor.domashniy"
APP_R_PACKAGES = [
    "com.eltedor.domashniy.advert", "com.eltedor.domashniy.appreview", "com.eltedor.domashniy.data",
    "com.eltedor.domashniy.domashniy_compose", "com.eltedor.domashniy.player", "com.eltedor.domashniy.stories.feed",
    "com.eltedor.domashniy.stories.project", "com.eltedor.domashniy.tv_program",
    "com.eltedor.domashiny.feature.authorization", "com.eltedor.domashiny.feature.onboarding",
    "ru.lorveren.domashniy.feature.profile", "ru.valvoro.ctc_android_adsdk", "com.maximumfost.domashiny.navigation",
]
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"
ET.register_namespace("android", "http://schemas.android.com/apk/res/android")
ET.register_namespace("app", "http://schemas.android.com/apk/res-auto")
ET.register_namespace("tools", "http://schemas.android.com/tools")
ET.register_namespace("aapt", "http://schemas.android.com/aapt")


def run(cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]) + " ...")
    return p.stdout


def unzip_jar(data, dest):
    with zipfile.ZipFile(data) as z:
        for info in z.infolist():
            n = info.filename
            if info.is_dir() or n.endswith("module-info.class") or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(info) as src, open(out, "wb") as dst:
                shutil.copyfileobj(src, dst)


def extract_aars(folder, classes, unpacked):
    """Returns {name: unpacked folder} for the AARs in folder; their classes go into classes."""
    result = {}
    for f in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if not f.endswith(".aar"):
            continue
        name = f[:-4]
        dest = os.path.join(unpacked, name)
        stamp = os.path.join(dest, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(folder, f)) as z:
                for n in z.namelist():
                    if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                        with z.open(n) as jar:
                            unzip_jar(jar, classes)
                    elif n.startswith("res/") or n in ("AndroidManifest.xml", "R.txt"):
                        z.extract(n, dest)
            os.makedirs(dest, exist_ok=True)
            open(stamp, "w").close()
        result[name] = dest
    return result


def framework_symbols():
    out = run(["aapt", "dump", "resources", FRAMEWORK])
    public = set()
    for m in re.finditer(r"spec resource 0x[0-9a-f]+ android:([\w-]+)/([\w.]+): flags=0x40000000", out):
        public.add((m.group(1), m.group(2)))
    return public


class Adapter:
    """Rewrites an AAR's res/ so that aapt 1 against framework API 29 reads it."""

    REF = re.compile(r"[@?]\+?(\*?)android:(?:([\w-]+)/)?([\w.]+)")

    def __init__(self, framework):
        self.framework = framework
        self.attrs = set()
        self.styles = set()

    def collect_styles(self, res):
        for d in os.listdir(res):
            if d.startswith("values"):
                for f in os.listdir(os.path.join(res, d)):
                    for el in ET.parse(os.path.join(res, d, f)).getroot():
                        if el.tag == "style":
                            self.styles.add(el.get("name"))

    def known_ref(self, value):
        """False when value names a public framework resource that aapt's framework lacks (no type: an attr)."""
        for m in self.REF.finditer(value or ""):
            if not m.group(1) and (m.group(2) or "attr", m.group(3)) not in self.framework:
                return False
        return True

    def known_attr(self, name):
        return not name.startswith("android:") or ("attr", name[8:]) in self.framework

    def known_parent(self, parent):
        name = re.sub(r"^@?android:(style/)?", "", parent)
        return name == parent or ("style", name) in self.framework

    def adapt_attr(self, parent, child, seen):
        """aapt 1 takes an attribute's format once: later libraries refer to the first definition."""
        name = child.get("name", "")
        if name in seen:
            return False
        seen.add(name)
        if name.startswith("android:"):
            child.attrib.pop("format", None)
            return True
        if not (child.get("format") or len(child)):
            return True
        if name in self.attrs:
            if parent.tag != "declare-styleable":
                return False
            child.attrib.pop("format", None)
            child[:] = []
        self.attrs.add(name)
        return True

    def adapt_values(self, root, macros):
        for parent in root.iter():
            seen = set()
            for child in list(parent):
                if child.tag == "id" and parent is root:
                    child.tag = "item"
                    child.set("type", "id")
                if child.tag == "dimen" and (child.text or "").strip().endswith("%"):
                    child.tag = "item"
                    child.set("type", "dimen")
                    child.set("format", "fraction")
                if child.tag == "attr" and parent.tag in ("resources", "declare-styleable") \
                        and not self.adapt_attr(parent, child, seen):
                    parent.remove(child)
                    continue
                text = (child.text or "").strip()
                if text.startswith("@macro/"):
                    child.text = text = macros.get(text[7:], text)
                if child.tag == "style" and not self.known_parent(child.get("parent", "")):
                    child.set("parent", "")
                if child.tag == "style" and child.get("parent") is None \
                        and child.get("name").rpartition(".")[0] not in self.styles:
                    child.set("parent", "")  # aapt 1 would take the name's prefix as the parent
                if child.tag == "macro" or not self.known_attr(child.get("name", "")) or not self.known_ref(text):
                    parent.remove(child)

    def adapt_xml(self, root, macros):
        for el in root.iter():
            for k, v in list(el.attrib.items()):
                if v.startswith("@macro/"):
                    el.set(k, macros.get(v[7:], v))
                    v = el.get(k)
                if v.startswith("@id/"):  # aapt 1 wants an id made before it is named
                    el.set(k, "@+" + v[1:])
                if k.startswith(ANDROID_NS) and ("attr", k[len(ANDROID_NS):]) not in self.framework:
                    del el.attrib[k]
                elif not self.known_ref(v):
                    del el.attrib[k]

    def copy(self, src, dest):
        macros = {}
        for d in os.listdir(src):
            if d.startswith("values"):
                for f in os.listdir(os.path.join(src, d)):
                    for el in ET.parse(os.path.join(src, d, f)).getroot():
                        if el.tag == "macro":
                            macros[el.get("name")] = (el.text or "").strip()
        for name, value in macros.items():
            while value.startswith("@macro/") and value[7:] in macros:
                value = macros[value[7:]]
            macros[name] = value
        for d in os.listdir(src):
            m = re.search(r"-v(\d+)$", d)
            if m and int(m.group(1)) > 29:
                continue
            os.makedirs(os.path.join(dest, d), exist_ok=True)
            for f in os.listdir(os.path.join(src, d)):
                path, out = os.path.join(src, d, f), os.path.join(dest, d, f)
                if not f.endswith(".xml"):
                    shutil.copyfile(path, out)
                    continue
                tree = ET.parse(path)
                if d.startswith("values"):
                    self.adapt_values(tree.getroot(), macros)
                else:
                    self.adapt_xml(tree.getroot(), macros)
                tree.write(out, encoding="utf-8", xml_declaration=True)


def defined_resources(res_dirs):
    found = set()
    for res in res_dirs:
        for d in os.listdir(res):
            t = d.split("-")[0]
            for f in os.listdir(os.path.join(res, d)):
                if t != "values":
                    found.add((t, f.split(".")[0]))
                    if f.endswith(".xml"):
                        for m in re.finditer(r'@\+id/([\w.]+)', open(os.path.join(res, d, f), encoding="utf-8").read()):
                            found.add(("id", m.group(1)))
                    continue
                for el in ET.parse(os.path.join(res, d, f)).getroot().iter():
                    name = el.get("name")
                    if not name:
                        continue
                    tag = el.tag
                    if tag in ("enum", "flag"):
                        found.add(("id", name))
                        continue
                    if tag == "declare-styleable":
                        continue
                    if tag == "item":
                        tag = el.get("type")
                    elif tag in ("string-array", "integer-array"):
                        tag = "array"
                    if tag and not name.startswith("android:"):
                        found.add((tag, name))
    return found


def first_commit_r():
    """{(type, name): id} from the R.java files kept in src/main/java, and their packages."""
    ids, packages = {}, set()
    for dirpath, _, files in os.walk(os.path.join(ROOT, "src/main/java")):
        if "R.java" not in files:
            continue
        cls = None
        for line in open(os.path.join(dirpath, "R.java"), encoding="utf-8"):
            m = re.search(r"package\s+([\w.]+)", line)
            if m:
                packages.add(m.group(1))
            m = re.search(r"class\s+(\w+)", line)
            if m:
                cls = m.group(1)
            m = re.search(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
            if m and cls not in ("R", "styleable"):
                ids[(cls, m.group(1))] = int(m.group(2), 0)
    return ids, packages


def write_public(pinned, defined, folder, swap):
    os.makedirs(os.path.join(folder, "values"), exist_ok=True)
    styles = {n.replace(".", "_"): n for t, n in defined if t == "style"}
    pinned = {(t, styles.get(n, n) if t == "style" else n): i for (t, n), i in pinned.items()}
    missing = sorted(k for k in pinned if k not in defined)
    with open(os.path.join(folder, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        for (t, n), i in sorted(pinned.items(), key=lambda kv: kv[1]):
            if (t, n) in defined:
                if t == "id":  # ids made by @+id in layouts are defined too late for aapt 1's public check
                    out.write(f'    <item type="id" name="{n}"/>\n')
                out.write(f'    <public type="{t}" name="{n}" id="0x{swap.id(i):08x}"/>\n')
        out.write("</resources>\n")
    if missing:
        print(f"[resources] {len(missing)} ids of the first commit's R files have no resource yet: "
              + ", ".join(f"{t}/{n}" for t, n in missing[:20]) + (" ..." if len(missing) > 20 else ""))


def read_symbols(path):
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(package, rtxts, symbols, gen):
    """Writes the AAR's R from its own R.txt with the app's final ids. Styleables are rebuilt from the
    library's list, so that framework attributes newer than aapt's framework (android:lStar) keep their
    index and framework id."""
    classes, seen, arrays, children = {}, set(), {}, {}
    for line in (line for rtxt in rtxts for line in open(rtxt, encoding="utf-8")):
        parts = line.split(None, 3)
        if len(parts) != 4 or (parts[0], parts[1], parts[2]) in seen:
            continue
        seen.add((parts[0], parts[1], parts[2]))
        if parts[1] == "styleable":
            if parts[0] == "int[]":
                arrays[parts[2]] = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", parts[3])]
            else:
                children.setdefault(parts[2], int(parts[3]))
        elif (parts[1], parts[2]) in symbols:
            classes.setdefault(parts[1], []).append(("int", parts[2], symbols[(parts[1], parts[2])][1]))
    owner = {}
    for child in children:  # a child belongs to the longest styleable name it starts with
        names = [n for n in arrays if child.startswith(n + "_")]
        if names:
            owner[child] = max(names, key=len)
    for name, ids in arrays.items():
        attrs = []
        for child, index in children.items():
            if owner.get(child) != name or index >= len(ids):
                continue
            attr = child[len(name) + 1:]
            if ids[index] >> 24 == 0x01:
                attrs.append((ids[index], child))
            elif ("attr", attr) in symbols:
                attrs.append((int(symbols[("attr", attr)][1], 16), child))
        attrs.sort()
        fields = classes.setdefault("styleable", [])
        fields.append(("int[]", name, "{ " + ", ".join("0x%08x" % i for i, _ in attrs) + " }"))
        fields += [("int", child, str(i)) for i, (_, child) in enumerate(attrs)]
    if not classes:
        return
    out_dir = os.path.join(gen, *package.split("."))
    os.makedirs(out_dir, exist_ok=True)
    with open(os.path.join(out_dir, "R.java"), "w", encoding="utf-8") as out:
        out.write(f"package {package};\n\npublic final class R {{\n")
        for t, fields in sorted(classes.items()):
            out.write(f"  public static final class {t} {{\n")
            for kind, name, value in fields:
                out.write(f"    public static final {kind} {name} = {value};\n")
            out.write("  }\n")
        out.write("}\n")


class TypeSwap:
    """aapt 1 insists that attr is the package's first type (0x7f01); the first commit's R files have it at
    0x7f04. Swaps the two type ids everywhere they occur: the table, the compiled XML files, R.txt and R.java."""

    REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute

    def __init__(self, a, b):
        self.a, self.b = a, b

    def id(self, value):
        if value >> 24 == 0x7f:
            t = (value >> 16) & 0xff
            if t in (self.a, self.b):
                return (value & 0xff00ffff) | ((self.b if t == self.a else self.a) << 16)
        return value

    def patch(self, buf, pos):
        struct.pack_into("<I", buf, pos, self.id(struct.unpack_from("<I", buf, pos)[0]))

    def value(self, buf, pos):  # Res_value: size u16, res0 u8, dataType u8, data u32
        if buf[pos + 3] in self.REF_TYPES:
            self.patch(buf, pos + 4)

    def chunks(self, buf, start, end):
        while start < end:
            kind, header, size = struct.unpack_from("<HHI", buf, start)
            yield kind, header, start
            start += size

    def table(self, data):
        buf = bytearray(data)
        _, header, _ = struct.unpack_from("<HHI", buf, 0)
        for kind, pheader, pkg in self.chunks(buf, header, len(buf)):
            if kind != 0x0200 or struct.unpack_from("<I", buf, pkg + 8)[0] != 0x7f:
                continue
            types = pkg + struct.unpack_from("<I", buf, pkg + 268)[0]
            offsets = types + struct.unpack_from("<H", buf, types + 2)[0]
            first, second = offsets + 4 * (self.a - 1), offsets + 4 * (self.b - 1)
            buf[first:first + 4], buf[second:second + 4] = buf[second:second + 4], buf[first:first + 4]
            for ckind, cheader, chunk in self.chunks(buf, pkg + pheader, pkg + struct.unpack_from("<I", buf, pkg + 4)[0]):
                if ckind in (0x0201, 0x0202):
                    t = buf[chunk + 8]
                    buf[chunk + 8] = self.b if t == self.a else self.a if t == self.b else t
                if ckind != 0x0201:
                    continue
                count, entries = struct.unpack_from("<II", buf, chunk + 12)
                for i in range(count):
                    offset = struct.unpack_from("<I", buf, chunk + cheader + 4 * i)[0]
                    if offset == 0xFFFFFFFF:
                        continue
                    entry = chunk + entries + offset
                    size, flags = struct.unpack_from("<HH", buf, entry)
                    if not flags & 0x0001:
                        self.value(buf, entry + size)
                        continue
                    self.patch(buf, entry + 8)
                    for j in range(struct.unpack_from("<I", buf, entry + 12)[0]):
                        self.patch(buf, entry + size + 12 * j)
                        self.value(buf, entry + size + 12 * j + 4)
        return bytes(buf)

    def xml(self, data):
        buf = bytearray(data)
        for kind, header, chunk in self.chunks(buf, 8, len(buf)):
            size = struct.unpack_from("<I", buf, chunk + 4)[0]
            if kind == 0x0180:
                for pos in range(chunk + header, chunk + size, 4):
                    self.patch(buf, pos)
            elif kind == 0x0102:
                ext = chunk + header
                start, attr_size, count = struct.unpack_from("<HHH", buf, ext + 8)
                for i in range(count):
                    self.value(buf, ext + start + attr_size * i + 12)
            elif kind == 0x0104:
                self.value(buf, chunk + header + 4)
        return bytes(buf)

    def apk(self, path):
        with zipfile.ZipFile(path) as z:
            items = [(info, z.read(info)) for info in z.infolist()]
        with zipfile.ZipFile(path + ".tmp", "w") as out:
            for info, data in items:
                if info.filename == "resources.arsc":
                    data = self.table(data)
                elif info.filename.endswith(".xml") and data[:4] == b"\x03\x00\x08\x00":
                    data = self.xml(data)
                out.writestr(info, data)
        os.replace(path + ".tmp", path)

    def text(self, path):
        pattern = re.compile(r"0x7f(%02x|%02x)([0-9a-f]{4})" % (self.a, self.b))
        text = open(path, encoding="utf-8").read()
        swap = lambda m: "0x7f%02x%s" % (self.b if int(m.group(1), 16) == self.a else self.a, m.group(2))
        open(path, "w", encoding="utf-8").write(pattern.sub(swap, text))


def main():
    classes, test_classes = os.path.join(TARGET, "classes"), os.path.join(TARGET, "test-classes")
    unpacked = os.path.join(TARGET, "aar-unpacked")
    main_aars = extract_aars(os.path.join(TARGET, "aar"), classes, unpacked)
    test_dir = os.path.join(TARGET, "aar-test")
    for f in os.listdir(test_dir) if os.path.isdir(test_dir) else []:
        if f[:-4] in main_aars:
            os.remove(os.path.join(test_dir, f))
    extract_aars(test_dir, test_classes, unpacked)

    framework = framework_symbols()
    adapter = Adapter(framework)
    res_root = os.path.join(TARGET, "res")
    shutil.rmtree(res_root, ignore_errors=True)
    app_res = os.path.join(res_root, "app")
    src_res = os.path.join(ROOT, "src/main/res")
    if os.path.isdir(src_res):
        shutil.copytree(src_res, app_res)
    os.makedirs(app_res, exist_ok=True)
    library_res, libraries = [], {}
    adapter.collect_styles(app_res)
    for folder in main_aars.values():
        if os.path.isdir(os.path.join(folder, "res")):
            adapter.collect_styles(os.path.join(folder, "res"))
    for name, folder in sorted(main_aars.items()):
        manifest = os.path.join(folder, "AndroidManifest.xml")
        package = ET.parse(manifest).getroot().get("package") if os.path.exists(manifest) else None
        if os.path.isdir(os.path.join(folder, "res")) and os.listdir(os.path.join(folder, "res")):
            dest = os.path.join(res_root, name)
            adapter.copy(os.path.join(folder, "res"), dest)
            library_res.append(dest)
        if package and os.path.exists(os.path.join(folder, "R.txt")):
            libraries.setdefault(package, []).append(os.path.join(folder, "R.txt"))

    pinned, kept_packages = first_commit_r()
    attr_type = {(i >> 16) & 0xff for (t, _), i in pinned.items() if t == "attr"}.pop()
    swap = TypeSwap(0x01, attr_type)
    write_public(pinned, defined_resources([app_res] + library_res), app_res, swap)

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(TARGET, "symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    apk = os.path.join(TARGET, "resources.ap_")
    assets = os.path.join(ROOT, "src/main/assets")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", FRAMEWORK, "-J", gen, "-F", apk, "--output-text-symbols", symbols_dir,
           "--extra-packages", ":".join(APP_R_PACKAGES), "-S", app_res]
    for res in library_res:
        cmd += ["-S", res]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    run(cmd)
    swap.apk(apk)
    swap.text(os.path.join(symbols_dir, "R.txt"))
    for dirpath, _, files in os.walk(gen):
        for f in files:
            swap.text(os.path.join(dirpath, f))

    symbols = read_symbols(os.path.join(symbols_dir, "R.txt"))
    for package, rtxts in libraries.items():
        if package not in kept_packages and package != APP_PACKAGE and package not in APP_R_PACKAGES:
            write_library_r(package, rtxts, symbols, gen)

    config = os.path.join(TARGET, "generated-test-resources", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
                  f"android_merged_assets={assets}\nandroid_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
