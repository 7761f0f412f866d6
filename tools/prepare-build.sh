#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): the AAR classes, and R.java plus the packed
# resources from one aapt run.
# Usage: prepare-build.sh <basedir> <build dir>
set -euo pipefail
base=$1; out=$2
cd "$base"

# 1. AARs: classes.jar and libs/*.jar into the class folders (test-only AARs apart), res for aapt
unpack() { # aar, class folder
  local d="$out/aar/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]   # 11: empty jar (support-v4)
    done
  fi
}
mkdir -p "$out/classes" "$out/test-aar-classes"
for a in "$out"/aar-main/*.aar; do unpack "$a" "$out/classes"; done
for a in "$out"/aar-test/*.aar; do
  [ -f "$out/aar-main/$(basename "$a")" ] || unpack "$a" "$out/test-aar-classes"
done

# 2. aapt: app res first, then the AARs' res, dependents before their dependencies (largest R.txt first)
resdirs=(-S src/main/res); pkgs="hzy.app.networklibrary:hyz.app.gaodemaplibrary"
for a in "$out"/aar-main/*.aar; do
  d="$out/aar/$(basename "$a" .aar)"
  [ -d "$d/res" ] && echo "$(cat "$d/R.txt" 2>/dev/null | wc -l) $d"
done | sort -rn | while read -r _ d; do echo "$d"; done > "$out/aar-res.txt"
while read -r d; do
  resdirs+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$" > /dev/null; then pkgs="$pkgs:$pkg"; fi
done < "$out/aar-res.txt"
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package lornelix.hzy.app \
  --extra-packages "$pkgs" -J "$out/generated-sources/r" -F "$out/resources.ap_"
