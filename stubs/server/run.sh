#!/bin/sh
# Stand-in backend: compiles the stand-in server alone and runs it by hand on 127.0.0.1 (port: first argument, default 18080).
set -e
cd "$(dirname "$0")/../.."
mkdir -p target/stub-server
javac -encoding UTF-8 -nowarn -d target/stub-server stubs/server/dgdj/server/*.java
exec java -cp target/stub-server dgdj.server.StubServer "${1:-18080}"
