# Unpacks the AAR dependencies onto the class path and makes R with Debian's aapt.
set -e
T=${1:-target}; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools; T=$(cd $T && pwd)
S=""; P=""
for a in $T/aar/*.aar; do mkdir -p "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"; done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qqo "$d/classes.jar" -x 'META-INF/*' || [ $? = 11 ])
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${P#:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.sylerix.walkthedog
P
