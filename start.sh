#!/usr/bin/env bash
# Starts the stand-in game with the mod, building it first; the game folder is run/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
mkdir -p run
cd run
exec java -cp "../target/classes:$(cat ../target/classpath.txt)" standin.launch.Launcher "$@"
