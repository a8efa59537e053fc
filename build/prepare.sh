#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR and apklib dependencies,
# puts their classes on the class path (target/classes), and compiles the resources of
# the app and of every library with Debian's aapt into R.java and resources.ap_.
set -e
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
U="$T/aars-unpacked"; GEN="$T/generated-sources/r"; APK="$T/generated-sources/apklib"
rm -rf "$GEN" "$APK"; mkdir -p "$U" "$GEN" "$APK" "$T/classes" "$T/test-classes/com/android/tools"
RES=(-S "$B/src/main/res"); PKGS=(net.garvotec.android.commons net.garvotec.android.common.ui)
for f in "$T"/aars/*; do
  n=$(basename "$f"); d="$U/${n%.*}"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  case "$n" in
    *.aar) [ -f "$d/classes.jar" ] && [ ! -f "$T/classes/.unpacked-${n%.*}" ] && unzip -qo "$d/classes.jar" -d "$T/classes" && touch "$T/classes/.unpacked-${n%.*}" ;;
    *.apklib) cp -r "$d/src/." "$APK/"
      # android-all 15 has a protected LinearLayout.hasDividerBeforeChildAt that the private copy clashes with
      sed -i "s/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/" "$APK"/com/viewpagerindicator/IcsLinearLayout.java ;;
  esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m -J "$GEN" -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" \
  $([ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets") \
  --auto-add-overlay --extra-packages "$EXTRA" -I "$FW" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=net.garvotec.android.makeyourclock
P
