#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt against the AARs' resources (unpacked by
# ../aars/unpack.sh): writes R.java for the app and for each AAR package into GEN, the resource
# package into TARGET/resources.ap_, and Robolectric's test_config.properties pointing at both.
set -euo pipefail
root=$1 target=$2 aars=$3
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
args=(package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res")
while read -r dir; do args+=(-S "$dir"); done < "$aars/res-dirs"
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
args+=(-I /usr/share/android-framework-res/framework-res.apk -J "$gen"
       --extra-packages "$(sort -u "$aars/packages" | paste -sd:)" -F "$target/resources.ap_")
aapt "${args[@]}"
config=$target/test-config/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.health.lab.drink.water.tracker
PROPS
