#!/bin/bash
# Run by mvn (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR of the dependency graph to target/aar/<artifactId>.aar. It
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) contents into target/classes,
#     which is on both the compile and the test class path;
#  2. makes the AARs' res/ digestible by Debian's aapt (v1, framework-res of API 29);
#  3. runs aapt: target/resources.ap_ (binary manifest + resources.arsc + res/, read by
#     Robolectric) and R.java for the app and for every library package that has resources.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] && command -v unzip >/dev/null ||
  { echo "aapt.sh: needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
res_args=(-S src/main/res)   # the first -S wins over the later ones (overlays)
if [ -d src/main/assets ]; then res_args+=(-A src/main/assets); fi
pkgs=()
mkdir -p $T/classes $T/generated-sources/r
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qq -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d $T/classes; fi
  done
  [ -d "$d/res" ] || continue
  # framework-res is API 29: drop folders for API 30+ (only material 1.6.0's color-v31, values-v31)
  rm -rf "$d"/res/*-v3[0-9]* "$d"/res/*-v[4-9][0-9]*
  # aapt2-only syntax that aapt v1 rejects: <id name=..>; a format on a framework attr in a
  # declare-styleable; "@id/x" used before the "@+id/x" that declares it; a fraction in <dimen>
  find "$d/res" -name '*.xml' -exec sed -i -E \
    -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
    -e 's|"@id/|"@+id/|g' \
    -e 's|<dimen name="([^"]*)">([0-9.]+%)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
  res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then   # the library's classes use <its package>.R
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF   # the jars' manifests; resources:resources copies the app's own later
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
