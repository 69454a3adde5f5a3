#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto the class path, res/ for aapt) and builds the
# resource package and R classes with Debian's aapt. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
t=target; gen=$t/generated-sources/aapt
mkdir -p $t/classes $t/test-classes $gen $t/aars
res=(); pkgs=(com.qb.report)
unpack() { # $1: list file, $2: class output folder
  local list x d
  read -r list < "$1" || [ -n "$list" ]
  IFS=: read -ra aars <<< "$list"
  for x in "${aars[@]}"; do
    d=$t/aars/$(basename "$x" .aar)
    if [ ! -d "$d" ]; then
      unzip -qo "$x" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
      done
      if [ -d "$d/res" ]; then
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' || true
      fi
    fi
    if [ "$2" = $t/classes ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack $t/app-aars.txt $t/classes
unpack $t/test-aars.txt $t/test-classes
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.luck.lib.camerax$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J $gen -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.tuopu.qwxja
P
