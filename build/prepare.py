#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project root.

1. Unpacks the AAR libraries that maven-dependency-plugin copied into target/aars/{main,test}: their jars go to
   target/classes (main) or target/test-classes (test-only), their resources are made readable for Debian's aapt.
2. Stages src/main/java (and stubs/app/java) into target/staged-java, minus the paths that README.md lists between
   the left-out markers: the build compiles that copy; nothing in the tree is moved or deleted.
3. Runs aapt once over src/main/res and every library's res: R for com.calterio.merchant, for every other package
   whose R the staged code uses and for the libraries, and the resource APK that Robolectric reads.
4. Writes the test_config.properties through which Robolectric finds the manifest and resources.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, "target")
FRAMEWORK_RES = sys.argv[2] if len(sys.argv) > 2 else "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
STAGED = os.path.join(TARGET, "staged-java")
GEN_R = os.path.join(TARGET, "generated-sources/r")
RES_APK = os.path.join(TARGET, "res/resources.ap_")
SOURCE_ROOTS = ["src/main/java", "stubs/app/java"]
EXTRA_RES = ["stubs/app/res"]


def left_out():
    """Paths (relative to the project root) named in README.md between the left-out markers."""
    text = open(os.path.join(ROOT, "README.md"), encoding="utf-8").read()
    block = text.split("<!-- left-out:begin -->", 1)[1].split("<!-- left-out:end -->", 1)[0]
    return [m.group(1).rstrip("/") for m in re.finditer(r"^\s*- `([^`]+)`", block, re.M)]


def unpack_aars():
    libs, seen = [], set()
    for scope, classes in (("main", "classes"), ("test", "test-classes")):
        src = os.path.join(TARGET, "aars", scope)
        if not os.path.isdir(src):
            continue
        for name in sorted(os.listdir(src)):
            if not name.endswith(".aar") or name in seen:
                continue
            seen.add(name)
            out = os.path.join(TARGET, "aar", name[:-4])
            stamp = os.path.join(out, ".unpacked")
            if not os.path.exists(stamp):
                shutil.rmtree(out, ignore_errors=True)
                with zipfile.ZipFile(os.path.join(src, name)) as z:
                    z.extractall(out)
                jars = [os.path.join(out, "classes.jar")]
                libdir = os.path.join(out, "libs")
                if os.path.isdir(libdir):
                    jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
                dest = os.path.join(TARGET, classes)
                for jar in jars:
                    if os.path.exists(jar):
                        with zipfile.ZipFile(jar) as z:
                            for member in z.namelist():
                                if not member.startswith("META-INF/") or member.startswith("META-INF/services/"):
                                    z.extract(member, dest)
                fix_values(os.path.join(out, "res"))
                open(stamp, "w").close()
            if scope == "main" or os.path.isdir(os.path.join(out, "res")):
                libs.append(out)
    return libs


def fix_values(res):
    """The two edits aapt 10 needs in newer AARs' values XML."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        if not d.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            s = open(p, encoding="utf-8").read()
            t = re.sub(r"<id name=", '<item type="id" name=', s)
            t = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r"\1", t)
            t = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]*")', r"<attr \1", t)
            if t != s:
                open(p, "w", encoding="utf-8").write(t)


def stage():
    skip = left_out()
    shutil.rmtree(STAGED, ignore_errors=True)
    for root_rel in SOURCE_ROOTS:
        base = os.path.join(ROOT, root_rel)
        if not os.path.isdir(base):
            continue
        for d, _, files in os.walk(base):
            for f in files:
                if not f.endswith((".java", ".kt")):
                    continue
                path = os.path.join(d, f)
                rel = os.path.relpath(path, ROOT)
                if any(rel == s or rel.startswith(s + "/") for s in skip):
                    continue
                dest = os.path.join(STAGED, os.path.relpath(path, base))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy2(path, dest)


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


def r_packages(libs, main_pkg):
    """Library packages with resources, plus each package of the staged code whose R it uses."""
    pkgs, own_r = [], set()
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            pkgs.append(package_of(os.path.join(lib, "AndroidManifest.xml")))
    used = set()
    for d, _, files in os.walk(STAGED):
        for f in files:
            text = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
            m = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
            pkg = m.group(1) if m else ""
            if f == "R.java":
                own_r.add(pkg)
                continue
            imported = re.findall(r"^\s*import\s+([\w.]+)\.R\b\s*;?\s*$", text, re.M)
            used.update(imported)
            if not imported and re.search(r"(?<![\w.])R\.(layout|id|string|drawable|color|style|styleable|dimen|anim|mipmap|raw|array|attr|xml|integer|bool|plurals|font|animator|interpolator|menu)\b", text):
                used.add(pkg)
    for p in sorted(used):
        if p and p not in pkgs and not p.startswith("android"):
            pkgs.append(p)
    return [p for p in pkgs if p and p != main_pkg and p not in own_r]


def run_aapt(libs):
    main_pkg = package_of(MANIFEST)
    os.makedirs(GEN_R, exist_ok=True)
    shutil.rmtree(GEN_R)
    os.makedirs(GEN_R)
    os.makedirs(os.path.dirname(RES_APK), exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK_RES, "-S", APP_RES]
    for extra in EXTRA_RES:
        if os.path.isdir(os.path.join(ROOT, extra)):
            cmd += ["-S", os.path.join(ROOT, extra)]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra_pkgs = r_packages(libs, main_pkg)
    if extra_pkgs:
        cmd += ["--extra-packages", ":".join(extra_pkgs)]
    cmd += ["-J", GEN_R, "-F", RES_APK]
    subprocess.run(cmd, check=True)


def test_config():
    d = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_resources=%s\n" % APP_RES)
        f.write("android_merged_assets=%s\n" % os.path.join(ROOT, "src/main/assets"))
        f.write("android_resource_apk=%s\n" % RES_APK)
        f.write("android_custom_package=%s\n" % package_of(MANIFEST))


if __name__ == "__main__":
    libs = unpack_aars()
    stage()
    run_aapt(libs)
    test_config()
