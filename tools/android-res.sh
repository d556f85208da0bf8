#!/bin/bash
# Builds the Android side of the project for Maven (called in generate-sources):
# unpacks the AARs that Maven resolved, puts their classes on the class paths,
# compiles the app's and the libraries' resources with Debian's aapt into R classes
# and a resource APK, and tells Robolectric where they are.
# Usage: android-res.sh <aapt|aapt2> <framework-res.apk>
set -euo pipefail
AAPT=${1:-aapt}
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
BASE=$PWD
T=$BASE/target
X=$T/aar/x
GEN=$T/generated-sources/aapt
mkdir -p "$X" "$T/classes" "$T/test-classes" "$GEN"

MAIN=$(cat "$T/aar/main.path" 2>/dev/null || true)
TEST=$(cat "$T/aar/test.path" 2>/dev/null || true)

# A changed AAR set wipes the unpacked classes, so no stale library class survives.
STAMP=$T/aar/stamp
printf '%s\n%s\n' "$MAIN" "$TEST" > "$STAMP.new"
if [ -f "$STAMP" ] && ! cmp -s "$STAMP" "$STAMP.new"; then
  rm -rf "$T/classes" "$T/test-classes" "$T/maven-status" "$X"
  mkdir -p "$X" "$T/classes" "$T/test-classes"
fi
mv "$STAMP.new" "$STAMP"

RES_DIRS=()
PACKAGES=()
unpack() { # <aar> <classes dir>
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$X/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 does not know these aapt2 forms
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' | while read -r f; do
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g;
                 s#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g;
                 s#(<attr)[[:space:]]+format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' "$f"
    done
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && unzip -qq -o "$jar" -x 'META-INF/*' 2>/dev/null || true)
  done
  if [ -d "$dir/res" ]; then
    RES_DIRS+=("$dir/res")
    if [ -s "$dir/R.txt" ]; then
      local pkg
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      if [ -n "$pkg" ]; then PACKAGES+=("$pkg"); else echo "warning: $name has no package" >&2; fi
    fi
  fi
  return 0
}
IFS=':' read -r -a MAIN_AARS <<< "$MAIN"
IFS=':' read -r -a TEST_AARS <<< "$TEST"
for a in "${MAIN_AARS[@]}"; do [ -n "$a" ] && unpack "$a" "$T/classes"; done
for a in "${TEST_AARS[@]}"; do [ -n "$a" ] && unpack "$a" "$T/test-classes"; done

# aapt v1 wants every @+id declared in values/
IDS=$T/aar/ids/values
mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "${RES_DIRS[@]}" 2>/dev/null | sed 's#@+id/##' | sort -u |
    while read -r id; do echo "  <item type=\"id\" name=\"$id\"/>"; done
  echo '</resources>'
} > "$IDS/ids.xml"

S_ARGS=(-S src/main/res)
for d in "${RES_DIRS[@]}"; do S_ARGS+=(-S "$d"); done
S_ARGS+=(-S "$T/aar/ids")
EXTRA=$(IFS=:; echo "${PACKAGES[*]:-}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

rm -rf "$GEN"; mkdir -p "$GEN"
if [ "$AAPT" = aapt2 ]; then
  C=$T/aar/compiled; rm -rf "$C"; mkdir -p "$C"
  R_ARGS=()
  i=0
  for d in "${RES_DIRS[@]}" "$T/aar/ids"; do
    i=$((i+1)); aapt2 compile --dir "$d" -o "$C/lib$i.zip"; R_ARGS+=(-R "$C/lib$i.zip")
  done
  aapt2 compile --dir src/main/res -o "$C/app.zip"
  STABLE=()
  [ -f src/main/stable-ids.txt ] && STABLE=(--stable-ids src/main/stable-ids.txt)
  aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${R_ARGS[@]}" -R "$C/app.zip" "${STABLE[@]}" "${ASSETS[@]}" \
    --extra-packages "$EXTRA" --java "$GEN" -o "$T/resources.ap_"
else
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${S_ARGS[@]}" "${ASSETS[@]}" -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.ap_"
fi

CFG=$T/test-classes/com/android/tools
mkdir -p "$CFG"
{
  echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_assets=$BASE/src/main/assets"
  echo "android_custom_package=com.synotec.clustercal"
} > "$CFG/test_config.properties"
