#!/usr/bin/env bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied the AARs to target/aar/{main,test}:
# unpacks their classes into target/classes (test AARs: target/test-classes), makes R for the app
# and every library with Debian's aapt, and the resources apk Robolectric loads.
set -euo pipefail
BASE=${1:-$(cd "$(dirname "$0")/.." && pwd)}
T="$BASE/target"
APP_PKG=com.elnomex.savefromvideodownloader
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE/src/main/AndroidManifest.xml"
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-prep: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
X="$T/aar-x"; GEN="$T/generated-sources/r"
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for scope in main test; do
  if [ $scope = main ]; then OUT="$T/classes"; else OUT="$T/test-classes"; fi
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d="$X/$(basename "$aar" .aar)"
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$OUT"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_ARGS+=(-S "$d/res"); PKGS+=("$pkg")
    elif [ -s "$d/R.txt" ]; then
      PKGS+=("$pkg")
    fi
  done
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v "^$APP_PKG\$" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" "${RES_ARGS[@]}" \
  -I "$FW" -J "$GEN" --custom-package "$APP_PKG" --extra-packages "$EXTRA" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
