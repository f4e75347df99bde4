#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes go to target/classes, its res/ into the aapt link.
# Then Debian's aapt makes R (the app's and each AAR's package) and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=(-S src/main/res)
# jars built on the old support library, rewritten to androidx by the served jetifier (build/jetifier)
jetify=(com.daimajia.swipelayout.library org.eclipse.paho.org.eclipse.paho.android.service)
jetify_jar() {
  [ -f "$T/jetifier.cp" ] || mvn -q -B -f build/jetifier/pom.xml dependency:build-classpath -Dmdep.outputFile="$T/jetifier.cp" >/dev/null
  java -cp "$(cat "$T/jetifier.cp")" build/jetifier/Jetify.java "$1" "$1.jetified" && mv "$1.jetified" "$1"
}
needs_jetifier() { local n; for n in "${jetify[@]}"; do [[ "$(basename "$1")" == "$n"-* ]] && return 0; done; return 1; }
for jar in "$T"/aar/*.jar; do
  [ -e "$jar" ] || continue
  if [ ! -f "$jar.done" ]; then
    jetify_jar "$jar" && touch "$jar.done"
  fi
  unzip -q -o "$jar" -d "$T/classes"
done
pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # aapt links against the API 29 framework, which lacks android:lStar (API 31): core's styleable
    # drops it, and R below gives it the index of core's own lStar attribute
    [ -f "$d/res/values/values.xml" ] && sed -i '/<attr name="android:lStar"\/>/d' "$d/res/values/values.xml"
    needs_jetifier "$aar" && jetify_jar "$d/classes.jar"
  fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
for r in $(grep -rl "ColorStateListItem_lStar = " "$T/generated-sources/r"); do
  sed -i 's/^\(\s*public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/' "$r"
done
# the app keeps its own committed Manifest class
rm -f "$T/generated-sources/r/kr/co/welmevia/iotcam/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=kr.co.welmevia.iotcam
PROPS
