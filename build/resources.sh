#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars (their classes into target/classes), links the app's
# resources with theirs through Debian's aapt into R.java and target/resources.ap_, and writes the
# test_config.properties Robolectric reads to find the manifest and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/res-main $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
done
# aapt v1 knows no res/navigation: the graphs are linked as xml resources.
cp -r src/main/res $T/res-main
if [ -d $T/res-main/navigation ]; then
  mkdir -p $T/res-main/xml && find $T/res-main/navigation -name '*.xml' -exec mv {} $T/res-main/xml/ \; && rm -r $T/res-main/navigation
  { grep -rl '@navigation/' $T/res-main || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
res=(-S $T/res-main)
pkgs=()
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.core.R is the first commit's own file, with its numeric ids.
  if [ -n "$p" ] && [ "$p" != androidx.core ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.teltatia.ridemedriver
PROPS
