"""Merges the SDK's manifest into a host app's manifest, as an app build's manifest merger does:
the SDK's top-level entries and the children of its <application> join the host's.
Usage: merge_manifest.py HOST SDK OUT"""
import sys
import xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
ET.register_namespace("android", ANDROID)
host = ET.parse(sys.argv[1])
sdk = ET.parse(sys.argv[2]).getroot()
root = host.getroot()
app = root.find("application")
seen = {(e.tag, e.get("{%s}name" % ANDROID)) for e in root.iter()}
for entry in sdk:
    children = list(entry) if entry.tag == "application" else [entry]
    target = app if entry.tag == "application" else root
    for child in children:
        if (child.tag, child.get("{%s}name" % ANDROID)) not in seen:
            target.append(child)
host.write(sys.argv[3], encoding="utf-8", xml_declaration=True)
