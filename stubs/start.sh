#!/usr/bin/env bash
# The start command: builds the app, starts the stand-in servers (stubs/server.py) and starts the
# app from its launcher activity under Robolectric (src/test/java/iptv/groza/com/ua/Start.kt), which
# prints the screen reached and saves it as target/screen.png.
# Options go to the stand-in: --offer-update, --primary-down.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -Dstyle.color=never test-compile
python3 stubs/server.py "$@" &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -Dstyle.color=never surefire:test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false | grep -E '^start:|BUILD|ERROR'
