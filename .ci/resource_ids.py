#!/usr/bin/env python3
"""Keeps aapt's resource ids equal to the hand-kept R.java.

  resource_ids.py public   write res/values/public.xml: every resource that res/ holds, with R.java's id
  resource_ids.py check    compare aapt's R (target/gen) with R.java; exit 1 on any id that differs
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, "src/main/java/com/talvodor/wallet/R.java")
GEN_R = os.path.join(ROOT, "target/gen/com/talvodor/wallet/R.java")
PUBLIC = os.path.join(ROOT, "res/values/public.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def ids(path):
	"""{(type, name): value} of the int constants of an R.java."""
	out, kind = {}, None
	for line in open(path, encoding="utf-8"):
		m = re.search(r"static final class (\w+)", line)
		if m:
			kind = m.group(1)
			continue
		for name, value in re.findall(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line):
			out[(kind, name)] = int(value, 0)
	return out


def aapt_ids():
	"""The resources that res/ holds, as aapt names them, built from a copy of res/ without public.xml."""
	with tempfile.TemporaryDirectory() as tmp:
		res = os.path.join(tmp, "res")
		shutil.copytree(os.path.join(ROOT, "res"), res, ignore=lambda d, names: ["public.xml"] if d.endswith("values") else [])
		subprocess.run(["aapt", "package", "-f", "-m", "-M", "AndroidManifest.xml", "-S", res, "-I", FRAMEWORK,
				"--custom-package", "com.talvodor.wallet", "-J", tmp], cwd=ROOT, check=True)
		return ids(os.path.join(tmp, "com/talvodor/wallet/R.java"))


def write_public():
	known = ids(R_JAVA)
	declared = set()  # ids that a values file already declares as <item type="id">
	for folder in glob.glob(os.path.join(ROOT, "res/values*")):
		for path in glob.glob(os.path.join(folder, "*.xml")):
			if path != PUBLIC:
				declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="(\w+)"', open(path, encoding="utf-8").read()))
	lines, missing = [], []
	for (kind, name) in sorted(aapt_ids()):
		if kind == "styleable":
			continue
		if (kind, name) not in known:
			missing.append(f"{kind}/{name}")
			continue
		public_name = name.replace("_", ".") if kind == "style" else name
		if kind == "id" and name not in declared:  # aapt takes a public id only when a values file declares it
			lines.append(f'\t<item type="id" name="{name}"/>')
		lines.append(f'\t<public type="{kind}" name="{public_name}" id="0x{known[(kind, name)]:08x}"/>')
	if missing:
		sys.exit("not in R.java: " + ", ".join(missing))
	with open(PUBLIC, "w", encoding="utf-8") as f:
		f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")


def check():
	known, built = ids(R_JAVA), ids(GEN_R)
	wrong = [f"{k}/{n}: aapt 0x{v:x}, R.java {hex(known[(k, n)]) if (k, n) in known else 'none'}"
		for (k, n), v in sorted(built.items()) if known.get((k, n)) != v]
	if wrong:
		sys.exit("resource ids differ from R.java (run .ci/resource_ids.py public):\n  " + "\n  ".join(wrong))


if __name__ == "__main__":
	write_public() if sys.argv[1:] == ["public"] else check()
