#!/bin/sh
# Unpacks the AARs' classes onto the class path and makes R with Debian's aapt from src/main/res
# and the AARs' res/, linked against the framework resources ($1). Run by Maven (process-sources).
set -e
BASE=$(pwd)
cd "$1"; shift
mkdir -p classes test-classes generated-sources/r aarres
for dir in aar aar-test; do
  if [ ! -d $dir ]; then continue; fi
  out=classes; if [ $dir = aar-test ]; then out=test-classes; fi
  for a in $dir/*.aar; do
    n=$(basename "$a" .aar)
    rm -rf "aarres/$n"; mkdir -p "aarres/$n"
    (cd "aarres/$n" && unzip -qo "../../$a" classes.jar 'libs/*.jar' AndroidManifest.xml 'res/*' 2>/dev/null || true)
    for j in "aarres/$n/classes.jar" aarres/$n/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
    done
    if [ $dir = aar-test ]; then rm -rf "aarres/$n/res"; fi
  done
done
S=""; P=""
for d in aarres/*; do
  if [ ! -d "$d/res" ]; then continue; fi
  S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then P="$P:$p"; fi
done
A=""; if [ -d "$BASE/src/main/assets" ]; then A="-A $BASE/src/main/assets"; fi
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $S $A --extra-packages "${P#:}" -I "$1" -F resources.ap_
