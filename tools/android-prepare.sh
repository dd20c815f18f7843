#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# to $BUILD_DIR/aar-main (compile/runtime scope) and $BUILD_DIR/aar-test (test scope).
#  1. Unpacks each AAR and extracts its classes.jar (and libs/*.jar) into target/classes or
#     target/test-classes. Those folders head Maven's compile and test class paths, so
#     kotlinc, javac and surefire all see the AAR classes. (Maven puts no AAR on a class path.)
#  2. aapt (v1, Debian's, Android 10) builds the resource APK that Robolectric's binary
#     resource mode loads, from the app's res plus every AAR's res, and R.java for the app
#     AND for every library with resources (--extra-packages), all with the same ids. AARs
#     ship no R classes; their code reads their own R (ids, strings, styles) at run time.
set -euo pipefail
AAPT=${AAPT:-aapt}
UNZIP=${UNZIP:-unzip}            # falls back to the JDK's jar tool when absent
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BUILD_DIR=${BUILD_DIR:-target}
CLASSES_DIR=${CLASSES_DIR:-$BUILD_DIR/classes}
TEST_CLASSES_DIR=${TEST_CLASSES_DIR:-$BUILD_DIR/test-classes}
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
RES_DIR=${RES_DIR:-src/main/res}
ASSETS_DIR=${ASSETS_DIR:-src/main/assets}
RES_APK=${RES_APK:-$BUILD_DIR/resources.ap_}
GEN=${GEN:-$BUILD_DIR/generated-sources/aapt}
# Space-separated AAR name prefixes (e.g. "core-1.13.1") whose res/ is left out, for a library
# whose resources aapt can't compile and nothing reads. Its R class is still generated.
SKIP_RES=${SKIP_RES:-}
# Set to 1 when the app commits its own R.java: then only the libraries' R.java are kept.
SKIP_APP_R_JAVA=${SKIP_APP_R_JAVA:-0}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

x() { # x ARCHIVE DEST: extract, overwriting
  mkdir -p "$2"
  if command -v "$UNZIP" >/dev/null; then "$UNZIP" -q -o "$1" -d "$2"
  else local a; a=$(realpath "$1"); (cd "$2" && jar xf "$a"); fi
}

rm -rf "$BUILD_DIR/main-src"   # refilled by the copy-main-src step that follows
# The merged manifest: the app's, with ${applicationId} filled in as a manifest merger does.
# aapt builds from it, and Robolectric reads it (test_config.properties).
app_id=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
mkdir -p "$BUILD_DIR"
sed "s/\${applicationId}/$app_id/g" "$MANIFEST" > "$BUILD_DIR/AndroidManifest.xml"
MANIFEST=$BUILD_DIR/AndroidManifest.xml

# 1. unpack
for scope in main test; do
  dest=$CLASSES_DIR; [ $scope = test ] && dest=$TEST_CLASSES_DIR
  for aar in "$BUILD_DIR/aar-$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    [ -f "$d/.done" ] && [ "$d/.done" -nt "$aar" ] && continue   # done in an earlier build
    rm -rf "$d"; x "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && x "$j" "$dest"
    done
    if [ -d "$d/res" ]; then
      # Two things in AAR res that aapt v1 with Android 10's framework-res rejects:
      #  - <id name="x"/> (aapt2-only syntax; "Found tag id where item is expected"), in
      #    activity, savedstate, lifecycle-runtime, lifecycle-viewmodel: rewritten to the
      #    old spelling <item name="x" type="id"/>;
      #  - <attr name="android:lStar"/> (API 31) in androidx.core's declare-styleable
      #    ColorStateListItem ("unable to find attribute android:lStar"): the line goes, so
      #    R.styleable.ColorStateListItem_android_lStar doesn't exist (nothing here reads it).
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    fi
    touch "$d/.done"
  done
done

# 2. aapt
res_args=() pkgs=()
for aar in "$BUILD_DIR"/aar-main/*.aar "$BUILD_DIR"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}; name=$(basename "$d")
  skip=0
  for s in $SKIP_RES; do case "$name" in "$s"*) skip=1;; esac; done
  [ -d "$d/res" ] && [ $skip = 0 ] && res_args+=(-S "$d/res")
  # an R class is needed only for a library that declares resources (non-empty R.txt)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -s "$d/R.txt" ] && [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$ASSETS_DIR" ] && assets=(-A "$ASSETS_DIR")

rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$RES_APK")"
# The app's res comes first: with several -S, the leftmost wins; the libraries' res are
# overlays, and --auto-add-overlay lets them add resources the app doesn't have.
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$RES_DIR" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$RES_APK"
{ set +x; } 2>/dev/null
if [ "$SKIP_APP_R_JAVA" = 1 ]; then
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
  rm -f "$GEN/${app_pkg//.//}/R.java"
fi
