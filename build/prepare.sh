#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aars (classes into target/classes, or
# target/test-classes for test-only ones) and makes R with Debian's aapt from src/main/res and the
# libraries' resources. Run by maven-antrun-plugin in generate-sources.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aars/x
res_args=()
packages=()
unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$T/aars/x/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$1" -d "$dir"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  return 0
}
for aar in $T/aars/main/*.aar; do [ -e "$aar" ] && unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$T/aars/main/$(basename "$aar")" ] && unpack "$aar" $T/test-classes
done
packages+=(com.callalin.pub.bar) # SdkConfig reads an R of its own package
extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -F $T/resources.ap_
# The tests run as a host game would: its manifest (src/test/AndroidManifest.xml, with the meta-data
# that a game supplies) merged with the SDK's.
if [ -f src/test/AndroidManifest.xml ]; then
  mkdir -p $T/test-manifest
  python3 build/merge_manifest.py src/test/AndroidManifest.xml src/main/AndroidManifest.xml $T/test-manifest/AndroidManifest.xml
  aapt package -f --auto-add-overlay -M $T/test-manifest/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} -F $T/test-resources.ap_
fi
