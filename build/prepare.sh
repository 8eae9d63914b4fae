#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes into the class dirs, rewrites their
# resources for Debian's aapt (API 29, pre-aapt2), and runs aapt once to make R and the resource package.
set -euo pipefail
base=$1
out=$2
aars=$out/aars
work=$out/aar-unpacked
mkdir -p "$out/classes" "$out/test-classes" "$work" "$out/generated-sources/r"

unpack() { # aar, class dir
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true
  done
}

stamp=$out/.aars-unpacked
if [ ! -f "$stamp" ] || [ "$base/pom.xml" -nt "$stamp" ]; then
  for aar in "$aars"/*.aar; do unpack "$aar" "$out/classes"; done
  for aar in "$out"/test-aars/*.aar; do
    [ -f "$aars/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
  done
  python3 "$base/build/rewrite_res.py" "$work" "$out/aar-res"
  touch "$stamp"
fi

res_args=()
packages=()
for d in "$out"/aar-res/*/; do
  name=$(basename "$d")
  res_args+=(-S "$d")
  if [ -s "$work/$name/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" > "$out/aapt.log" 2>&1 || status=$?
grep -v 'nothing matches overlay' "$out/aapt.log" >&2 || true
exit "${status:-0}"
