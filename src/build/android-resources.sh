#!/usr/bin/env bash
# Android resource step for a Maven build without Gradle and without the Android SDK.
# Run by exec-maven-plugin in the generate-sources phase. It
#  0. mirrors src/main/java as symlinks in target/app-src (the pom's <sourceDirectory>) minus the
#     pom's exclusion list app.src.excludes (files that do not compile yet; .java and .kt)
#  1. unzips every AAR (in Maven's dependency order) into target/aars/{main,test}/<aar-file-name>/
#  2. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs), so kotlinc, javac and surefire all see them
#     (kotlinc must then write its output elsewhere: see kotlin-maven-plugin in the pom)
#  3. runs Debian's aapt (v1) against Debian's framework-res.apk (API 29): the app's res/ first
#     (it wins), then every AAR's res/ as an overlay; writes the app's R.java + R.txt and the
#     resource APK that Robolectric loads (app assets + AAR assets are packed into it too)
#  4. writes one R.java per library package holding only the symbols of that AAR's R.txt,
#     with the final ids taken from the app's R.txt (what the Android Gradle plugin does)
# Inputs (environment): APP_SRC, APP_SRC_OUT, APP_SRC_EXCLUDES, AARS_MAIN, AARS_TEST
#   (':'-separated lists from dependency:build-classpath), BUILD_DIR, CLASSES_DIR,
#   TEST_CLASSES_DIR, MANIFEST, RES_DIR, ASSETS_DIR, FRAMEWORK_RES, R_DIR, RES_APK
# Expected aapt noise: "nothing matches overlay file common_google_signin_btn_text_*.xml, for
#   flavor watch-v20" (play-services-auth's watch-only variants of play-services-base drawables: dropped).
set -euo pipefail

# AARs are built with AAPT2; Debian's aapt (v1) rejects a few AAPT2-only forms. Rewritten here
# (only in the unpacked copies under target/aars):
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format="..." name="android:x"/>   -> <attr name="android:x"/>  (format on a framework attr)
#  <dimen name="x">30%</dimen>             -> <item name="x" type="dimen" format="fraction">30%</item>
#  ="@id/x" (forward reference to an id)   -> ="@+id/x"
#  res/*-v30 ... res/*-v99 folders         -> dropped (they use attrs/colors newer than API 29)
aapt1_fixups() {
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
       -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'
}

unpack_aars() { # $1 = ':'-separated AAR list, $2 = unpack root, $3 = classes dir
  local list="$1" root="$2" classes="$3" aar dir jar
  rm -rf "$root"; mkdir -p "$root" "$classes"; : > "$root/order.txt"
  IFS=':' read -r -a aars <<< "$list"
  for aar in "${aars[@]}"; do
    [[ "$aar" == *.aar && -f "$aar" ]] || continue
    dir="$root/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [[ -f "$jar" ]]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    echo "$dir" >> "$root/order.txt"
  done
}

mirror_sources() { # symlink tree of $APP_SRC in $APP_SRC_OUT, without the excluded files
  rm -rf "$APP_SRC_OUT"; mkdir -p "$APP_SRC_OUT"
  if [[ -d "$APP_SRC" ]]; then cp -rs "$APP_SRC/." "$APP_SRC_OUT/"; fi
  local list="${APP_SRC_EXCLUDES:-}"
  set -f; local patterns=(${list//,/ }); set +f   # split on blanks and commas, glob later
  ( cd "$APP_SRC_OUT"; shopt -s globstar nullglob
    for pattern in "${patterns[@]}"; do
      matches=($pattern)
      [[ ${#matches[@]} -gt 0 ]] || echo "WARNING: exclusion '$pattern' matches no file"
      for f in "${matches[@]}"; do rm -rf -- "$f"; echo "excluded from build: $f"; done
    done )
}

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

mirror_sources
unpack_aars "${AARS_MAIN:-}" "$BUILD_DIR/aars/main" "$CLASSES_DIR"
unpack_aars "${AARS_TEST:-}" "$BUILD_DIR/aars/test" "$TEST_CLASSES_DIR"

out_dir=$(dirname "$RES_APK")
assets="$out_dir/assets"
rm -rf "$R_DIR" "$out_dir"; mkdir -p "$R_DIR" "$assets"

res_args=()
if [[ -d "$RES_DIR" ]]; then res_args+=(-S "$RES_DIR"); fi
declare -A lib_rtxt=()   # library package -> its R.txt file(s)
while read -r dir; do
  if [[ -d "$dir/res" ]]; then
    aapt1_fixups "$dir/res"
    res_args+=(-S "$dir/res")
  fi
  [[ -d "$dir/assets" ]] && cp -r "$dir/assets/." "$assets/"
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  if [[ -n "$pkg" && -s "$dir/R.txt" ]]; then
    lib_rtxt[$pkg]="${lib_rtxt[$pkg]:-} $dir/R.txt"
  fi
done < "$BUILD_DIR/aars/main/order.txt"
if [[ -d "${ASSETS_DIR:-/nonexistent}" ]]; then cp -r "$ASSETS_DIR/." "$assets/"; fi

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -A "$assets" \
  -J "$R_DIR" \
  --output-text-symbols "$out_dir" \
  -F "$RES_APK"
cp "$MANIFEST" "$out_dir/AndroidManifest.xml"

app_pkg=$(manifest_package "$MANIFEST")
for pkg in "${!lib_rtxt[@]}"; do
  [[ "$pkg" == "$app_pkg" ]] && continue
  mkdir -p "$R_DIR/${pkg//.//}"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3
      if (!(k in val) || seen[k]++) next
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) { print "  public static final class " order[i] " {"; printf "%s", body[order[i]]; print "  }" }
          print "}" }' "$out_dir/R.txt" ${lib_rtxt[$pkg]} > "$R_DIR/${pkg//.//}/R.java"
done
