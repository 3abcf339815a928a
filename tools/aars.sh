#!/bin/bash
# Build step run by Maven (initialize): unpacks the AARs that Maven copied into target/aars, puts
# their classes on the class path (target/classes), and makes R for the app and every AAR package
# and the compiled resource table target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "$T/aar/$n"
  (cd "$T/aar/$n" && jar xf "$f")
  # aapt 1 does not know the <id name="x"/> tag.
  for v in "$T/aar/$n"/res/values*/*.xml; do
    [ -f "$v" ] && sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
  done
  [ -f "$T/aar/$n/classes.jar" ] && (cd "$T/classes" && jar xf "$T/aar/$n/classes.jar")
  if [ -d "$T/aar/$n/res" ] && [ -n "$(ls -A "$T/aar/$n/res")" ]; then
    res+=(-S "$T/aar/$n/res")
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
