#!/usr/bin/env bash
# Generates R classes for the app and every library package, and the resources file Robolectric reads, with Debian's
# aapt (v1). Usage: aapt_res.sh MANIFEST APP_RES OUT AAR_EXTRAS
set -euo pipefail
manifest=$1; app_res=$2; out=$3; extras=$4
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out"; mkdir -p "$out/res" "$out/gen" "$out/r-src"
res_args=(-S "$app_res"); pkgs=()
for d in "$extras"/*/; do
  name=$(basename "$d")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$out/res/$name"
    find "$out/res/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$out/res/$name" -name '*.xml' -exec sed -i -E -e 's#<attr name="android:lStar"\s*/>##g' -e 's#android:lStar="[^"]*"##g' {} +
    res_args+=(-S "$out/res/$name")
  fi
done
# The app's assets (built-in Lios app packages) go into the same file, where Robolectric's AssetManager reads them.
[ -d "$(dirname "$app_res")/assets" ] && res_args+=(-A "$(dirname "$app_res")/assets")
app_pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$manifest" | head -1)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)
aapt package -f --auto-add-overlay --non-constant-id -M "$manifest" -I "$fw" "${res_args[@]}" \
  --extra-packages "$extra" -F "$out/resources.ap_" -J "$out/gen" >/dev/null
# aapt writes every package's R to the same gen/R.java: give each package its own copy.
src=$(find "$out/gen" -name R.java | head -1)
for p in "$app_pkg" $(echo "$extra" | tr ':' ' '); do
  dir="$out/r-src/${p//.//}"; mkdir -p "$dir"
  sed -E "1,/^package /s/^package [^;]+;/package $p;/" "$src" > "$dir/R.java"
done
echo "aapt_res: ${#res_args[@]} res args, R for $(echo "$extra" | tr ':' '\n' | wc -l) library packages + $app_pkg"
