#!/usr/bin/env bash
# Packages src/main/res into target/app.ap_ with Debian's aapt. Each resource that the given
# R.java names keeps R.java's id (a generated public.xml pins it); R.java stays the R that
# compiles. Also lists the R names the code uses that src/main/res does not define yet.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
GIVEN=src/main/java/com/cydatra/aidaoyou/R.java
T=target/res
rm -rf "$T"
mkdir -p "$T/scan" "$T/gen" "$T/pin/values" src/main/res

# "type name id" of every resource an R.java lists (styleables are no resources)
list() {
  perl -ne '$t = $1 if /public static final class (\w+)/;
    if ($t ne "styleable" && /public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);/) {
      my ($n, $v) = ($1, $2); printf "%s %s %d\n", $t, $n, ($v =~ /^0x/ ? hex $v : $v) }' "$1"
}
list "$GIVEN" > "$T/given.txt"

aapt package -f -m -J "$T/scan" -S src/main/res -M "$MANIFEST" -I "$FW"
list "$T/scan/com/cydatra/aidaoyou/R.java" > "$T/defined.txt"

awk 'NR == FNR {id[$1 " " $2] = $3; next}
     ($1 " " $2) in id {printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, id[$1 " " $2]}' \
  "$T/given.txt" "$T/defined.txt" > "$T/public.part"
{ echo '<resources>'; cat "$T/public.part"; echo '</resources>'; } > "$T/pin/values/public.xml"
{ echo '<resources>'; awk '$1 == "id" {printf "  <item type=\"id\" name=\"%s\"/>\n", $2}' "$T/defined.txt"; echo '</resources>'; } \
  > "$T/pin/values/ids.xml"

aapt package -f -m -J "$T/gen" -S src/main/res -S "$T/pin" --auto-add-overlay -M "$MANIFEST" -I "$FW" -F target/app.ap_

# every pinned id must have come out as given
list "$T/gen/com/cydatra/aidaoyou/R.java" > "$T/packaged.txt"
bad=$(awk 'NR == FNR {id[$1 " " $2] = $3; next} ($1 " " $2) in id && id[$1 " " $2] != $3 {print $1 "/" $2}' \
  "$T/given.txt" "$T/packaged.txt")
if [ -n "$bad" ]; then echo "res: ids differ from R.java: $bad"; exit 1; fi

# R names the code uses that res does not define yet
grep -rhoE '\bR\.(anim|array|attr|color|dimen|drawable|id|layout|raw|string|style)\.[A-Za-z0-9_]+' \
  --include=*.java src/main/java $( [ -d stubs/lib ] && echo stubs/lib ) | grep -v '^$' | sort -u \
  | sed 's/^R\.//; s/\./ /' > "$T/used.txt" || true
missing=$(awk 'NR == FNR {d[$1 " " $2] = 1; next} !(($1 " " $2) in d) {print $1 "/" $2}' "$T/defined.txt" "$T/used.txt")
echo "res: $(wc -l < "$T/defined.txt") resources packaged, $(echo -n "$missing" | grep -c . || true) used but not defined"
[ -z "$missing" ] || echo "$missing" | sed 's/^/  used but not defined: /'
