#!/usr/bin/env bash
# Starts the app as Android would (under Robolectric, host/com/tencent/tmgp/hdyxnbhx/AppHost.java) with the
# stand-in servers up on this machine, then plays the given actions; prints each screen, what the app sent
# to the game and to the servers, and saves a PNG per step in the out dir.
#
#   bash start.sh [--data DIR] [--assets DIR] [--state DIR] [--offline] [--oaid MAKER:OAID] [--out DIR] [--log] [ACTION...]
#
#   --data DIR    the stand-in servers' data (game/apk/<versionCode>.apk, game/res/<version>.zip,
#                 game/game.properties, ysdk/<path>.json, www/<host>/<path>); default: none
#   --assets DIR  the app's assets (ysdkconf.ini) come from DIR instead of src/main/assets: another build
#   --state DIR   the device's storage for the app, kept between runs (a second run is a second start)
#   --offline     no network from the start
#   --oaid MAKER:OAID  the device is by MAKER (lenovo, asus, huawei, honor, else MSA as on xiaomi) and its
#                 OAID service answers OAID; default: no OAID service
#   --out DIR     PNGs (default: out)
#   --log         the app's log on stdout
#   ACTION        tap:TEXT-OR-ID | drag:TEXT-OR-ID:DX:DY | type:ID:TEXT | back | wait:SECONDS | js:NAME:MESSAGE |
#                 jsb:URL | net:off | net:on | start:CLASS[?key=value&key:int=1&key:list=a,b] |
#                 permissions:allow | permissions:deny  (see AppHost.java)
# BUILD_DIR (env) is Maven's build dir (default: target).
set -e -o pipefail
cd "$(dirname "$0")"
ROOT=$PWD
props=()
assets=()
actions=$(mktemp)
ran=$(mktemp)
trap 'rm -f "$actions" "$ran"' EXIT
while [ $# -gt 0 ]; do
  case "$1" in
    --data) props+=("-Dhost.data=$(cd "$2" && pwd)"); shift 2 ;;
    --assets) assets=(-DassetsDir="$(cd "$2" && pwd)"); shift 2 ;;
    --state) mkdir -p "$2"; props+=("-Dhost.state=$(cd "$2" && pwd)"); shift 2 ;;
    --out) mkdir -p "$2"; props+=("-Dhost.out=$(cd "$2" && pwd)"); shift 2 ;;
    --offline) props+=("-Dhost.offline=true"); shift ;;
    --oaid) props+=("-Dhost.oaid=$2"); shift 2 ;;
    --log) props+=("-Dhost.log=true"); shift ;;
    *) printf '%s\n' "$1" >> "$actions"; shift ;;
  esac
done
case " ${props[*]} " in *" -Dhost.out="*) ;; *) mkdir -p out; props+=("-Dhost.out=$ROOT/out") ;; esac
build=(-DbuildDir="${BUILD_DIR:-$ROOT/target}")
offline=(-o)
if ! log=$(mvn -q -o "${build[@]}" "${assets[@]}" test-compile 2>&1); then
  if grep -qiE "offline|resolve|could not (find|transfer)|non-resolvable" <<<"$log"; then
    offline=()
    mvn -q "${build[@]}" "${assets[@]}" test-compile
  else
    printf '%s\n' "$log"; exit 1
  fi
fi
run() {
  mvn -q "$@" "${build[@]}" surefire:test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
    -DtrimStackTrace=false -Dhost.actions="$actions" "${props[@]}"
}
# Surefire's test provider is fetched on its first run only: offline, a build made before any test run lacks it.
if ! run "${offline[@]}" | tee "$ran" | grep -av '^.\{0,12\}ERROR'; then
  grep -q "in offline mode" "$ran" || { grep -a '^.\{0,12\}ERROR' "$ran"; exit 1; }
  run
fi
