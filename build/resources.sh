#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resources apk with Debian's aapt.
# Called by Maven (generate-sources) with the build directory as its argument.
set -euo pipefail
target=$1
aars=$target/aars
unpacked=$target/aars/unpacked
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$unpacked" "$target/generated-sources/r"

extract_classes() { # aar dir, destination
  local dir=$1 dest=$2
  if [ -f "$dir/classes.jar" ]; then (cd "$dest" && unzip -qo "$dir/classes.jar"); fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && unzip -qo "$jar")
  done
  return 0
}

res_args=(-S src/main/res)
packages=()
for aar in "$aars"/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 1 reads what aapt 2 wrote only after these three rewrites.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  extract_classes "$dir" "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$aars"/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=$unpacked/test-$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  extract_classes "$dir" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
# The sources hold the Manifest class that aapt writes for the app's own permission.
rm -f "$target/generated-sources/r/com/example/a123/airporttaxi/Manifest.java"
