#!/bin/bash
# Runs Debian's aapt v1 over the app's res + every unpacked AAR's res.
# Produces R.java for the app package and every library package, the resources apk,
# and Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
base=$1; target=$2; fw=$3
aars=$target/aars/main
gen=$target/generated-sources/r
cfg=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$gen" "$cfg"
manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
res=(-S "$base/src/main/res")
# R packages that the code imports besides the manifest's
pkgs=(m.mifan.module4 m.mifan.jpushlibrary m.mifan.ijklibrary com.example.mapgooglelibrary cn.renvofen.gpsmaplib com.briletor.plugin)
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$manifest" "${res[@]}" -A "$base/src/main/assets" -I "$fw" -J "$gen"
     --extra-packages "$extra" -F "$target/resources.ap_")
echo "${cmd[@]}" > "$target/aapt-command.txt"
"${cmd[@]}"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
