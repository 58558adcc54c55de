#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml for ids that only layouts make), pinning each
resource that src/main/res defines and the first commit's R.java names to R.java's value.
Run from the project root after adding resources: python3 tools/pin-ids.py"""
import os, re

R = "src/main/java/com/zenlalio/android/coolmall/R.java"
RES = "src/main/res"
pinned, kind = {}, None
for line in open(R, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-f]+);", line)
    if m and kind != "styleable":
        pinned[(kind, m.group(1))] = m.group(2)

defined, layout_ids, value_ids = set(), set(), set()
tags = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "string-array": "array",
        "integer-array": "array", "array": "array", "attr": "attr", "bool": "bool", "integer": "integer"}
for d in sorted(os.listdir(RES)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(RES, d))):
        if f in ("public.xml", "ids.xml"):
            continue
        text = open(os.path.join(RES, d, f), encoding="utf-8", errors="ignore").read()
        if kind == "values":
            for tag, name in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag == "item":
                    t = re.search(r"<item\s+name=\"%s\"\s+type=\"(\w+)\"|<item\s+type=\"(\w+)\"\s+name=\"%s\"" % (name, name), text)
                    if t:
                        defined.add((t.group(1) or t.group(2), name))
                        if (t.group(1) or t.group(2)) == "id":
                            value_ids.add(name)
                elif tag in tags:
                    defined.add((tags[tag], name.replace(".", "_")))
            for name in re.findall(r"<item\s+type=\"id\"\s+name=\"(\w+)\"", text):
                defined.add(("id", name))
        else:
            defined.add((kind, f.split(".")[0]))
            for name in re.findall(r"@\+id/(\w+)", text):
                layout_ids.add(name)
                defined.add(("id", name))

rows = sorted((k, n, pinned[(k, n)]) for k, n in defined if (k, n) in pinned)
with open(os.path.join(RES, "values", "public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/pin-ids.py: the ids of R.java. -->\n<resources>\n')
    for k, n, v in rows:
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (k, n, v))
    out.write("</resources>\n")
ids = sorted(n for n in layout_ids - value_ids if ("id", n) in pinned)
with open(os.path.join(RES, "values", "ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids:
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write("</resources>\n")
