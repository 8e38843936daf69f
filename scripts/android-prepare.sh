#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes),
# then runs aapt once over the project's res and every AAR's res to make each R class
# and target/resources.ap_, and writes Robolectric's test_config.properties.
set -e
cd "$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OWN="com.belnelio.commonlib:com.belnelio.userlib:com.belnelio.schedulelib:com.belnelio.healthrecordlib:com.belnelio.expertguidelib:norbelor.com.dialoganimation:com.belvotix.provincecity.alltool"
rm -rf $T/aars-unpacked $T/generated-sources/r
mkdir -p $T/aars-unpacked $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=()
PKGS=$OWN
for aar in $T/aars/*.aar; do
  dir=$T/aars-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets") -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belnelio.hesproject
EOP
