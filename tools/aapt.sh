#!/bin/bash
# Generate R.java (app package + --extra-packages) and the compiled resource apk.
set -euo pipefail
base="$1"; target="$2"; fw="$3"
rdir="$target/generated-sources/r"; mkdir -p "$rdir"
extra="com.quiz.general"
lib_res=()
if [ -f "$target/aars/res-args" ]; then mapfile -t lib_res < "$target/aars/res-args"; fi
if [ -s "$target/aars/extra-packages" ]; then extra="$extra:$(cat "$target/aars/extra-packages")"; fi
exec aapt package -f -m --auto-add-overlay \
  -J "$rdir" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${lib_res[@]}" -A "$base/src/main/assets" \
  -I "$fw" --extra-packages "$extra" -F "$target/app-res.apk"
