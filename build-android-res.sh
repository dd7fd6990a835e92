#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies put the AARs in target/aar (app)
# and target/aar-test (Robolectric's). Unpacks them, puts classes.jar into target/classes | target/test-classes,
# then aapt (v1): app + library res -> target/generated-sources/r/**/R.java and target/resources.ap_
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "aapt / android-framework-res missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

extract() { # jar destdir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

for pair in "aar:classes" "aar-test:test-classes"; do
  src=$TARGET/${pair%%:*}; dst=$TARGET/${pair##*:}
  for aar in "$src"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    dir=${aar%.aar}; rm -rf "$dir"; extract "$aar" "$dir"
    # aapt v1 does not know the <id name="x"/> shorthand (aapt2-only); rewrite it
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$dst"; fi
    done
  done
done

RES_ARGS=(-S "$BASEDIR/src/main/res")   # app first: leftmost -S wins
# com.facebook.R: the app reads two of its own ids through it (SettingsFragment, FourKPreViewActivity)
EXTRA_PKGS=(com.facebook)
for aar in "$TARGET"/aar/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then RES_ARGS+=(-S "$aar/res"); fi
  # a library needs its own R class iff its R.txt is non-empty
  if [ -s "$aar/R.txt" ]; then
    EXTRA_PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")

rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"

aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"
