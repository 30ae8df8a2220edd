#!/usr/bin/env bash
# Builds, starts and stops the stand-ins (not the app's code): the backend stand-in (stubs/server/StandIn.java) and
# the libmfw stand-in (stubs/native/mfw.c). Everything made goes into DIR (the build's <build dir>/standin).
#   standin.sh prepare DIR [JAVA_HOME]  compile the server, make its certificate and trust store, build DIR/libmfw.so
#   standin.sh wait DIR                 wait until the server listens (it writes DIR/hosts then)
#   standin.sh start DIR [JAVA_HOME]    prepare, start the server in the background (its pid in DIR/standin.pid), wait
#   standin.sh stop DIR                 end the server that 'start' started
# A JVM reaches it with -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/truststore.p12
# -Djavax.net.ssl.trustStorePassword=standin -Djavax.net.ssl.trustStoreType=PKCS12 -Djava.library.path=DIR, and the
# signing key in the environment variable MFW_SIGN_KEY (the same for the server and the app).
set -euo pipefail
SELF=$(readlink -f "$0")
mkdir -p "$2"
DIR=$(cd "$2" && pwd)
JH=${3:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
cd "$(dirname "$SELF")/../.."
case $1 in
  prepare)
    "$JH/bin/javac" -d "$DIR/classes" stubs/server/*.java
    "$JH/bin/java" -cp "$DIR/classes" StandIn prepare "$DIR"
    gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o "$DIR/libmfw.so" stubs/native/mfw.c ;;
  wait)
    for _ in $(seq 150); do [ -s "$DIR/hosts" ] && exit 0; sleep 0.2; done
    echo "the backend stand-in did not start: see $DIR/standin.log" >&2
    exit 1 ;;
  start)
    "$SELF" prepare "$DIR" "$JH"
    nohup "$JH/bin/java" -cp "$DIR/classes" StandIn serve "$DIR" stubs/server/store.json > "$DIR/standin.out" 2>&1 &
    echo $! > "$DIR/standin.pid"
    "$SELF" wait "$DIR" ;;
  stop)
    kill "$(cat "$DIR/standin.pid")"
    rm -f "$DIR/standin.pid" ;;
esac
