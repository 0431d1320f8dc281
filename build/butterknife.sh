#!/bin/bash
# Generates the ButterKnife bindings that the tree lacks: every class that uses
# @BindView/@OnClick and has no checked-in X_ViewBinding.java is run through butterknife-compiler
# with -proc:only. Generated twins of checked-in bindings (inner classes) are dropped.
set -e
T="$1"; CP="$2"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"; OUT="$T/generated-sources/butterknife"
rm -rf "$OUT"; mkdir -p "$OUT"
FILES=()
for f in $(grep -rl "import butterknife.BindView\|import butterknife.OnClick" "$ROOT/src/main/java"); do
  [ -f "${f%.java}_ViewBinding.java" ] && continue
  FILES+=("$f")
done
[ ${#FILES[@]} -eq 0 ] && exit 0
OPENS=()
for p in tree code util comp main processing api model; do
  OPENS+=("-J--add-opens=jdk.compiler/com.sun.tools.javac.$p=ALL-UNNAMED")
done
javac "${OPENS[@]}" -proc:only -nowarn -source 8 -target 8 -encoding UTF-8 -processorpath "$CP" \
  -cp "$CP:$T/classes" -sourcepath "$ROOT/src/main/java:$ROOT/stubs:$T/generated-sources/r" \
  -s "$OUT" -d "$T/bk-classes" "${FILES[@]}"
cd "$OUT"
for g in $(find . -name '*_ViewBinding.java'); do
  [ -f "$ROOT/src/main/java/$g" ] && rm "$g"
done
exit 0
