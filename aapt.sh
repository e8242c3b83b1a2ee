#!/bin/bash
# Packs the app's resources with the libraries' (the AARs that Maven copied to target/aar) through Debian's
# aapt: writes the R classes, the resource pack and Robolectric's test_config.properties, and puts
# each AAR's classes on the compile and test classpath (target/classes).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res_args=() packages=()
for file in "$T"/aar/*.aar; do
    aar="${file%.aar}"
    [ -d "$aar" ] || unzip -qo "$file" 'classes.jar' 'res/*' AndroidManifest.xml -d "$aar" || true
    if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$T/classes"; fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        package="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
        packages+=("$package")
        # androidx repeats the support library's resources with other attribute formats: its R
        # classes are made from the support library's resources of the same names.
        [[ "$package" == androidx.* ]] || res_args+=(-S "$aar/res")
    fi
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=liveon.does.com.pashupatinathsakhcustomer
PROPS
