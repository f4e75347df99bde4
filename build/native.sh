#!/usr/bin/env bash
# Builds each C stand-in under stubs/ (one shared library per folder stubs/native/<name>/) into target/native,
# the folder that surefire's java.library.path names.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target/native
mkdir -p "$out"
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for dir in stubs/native/*/; do
  [ -d "$dir" ] || continue
  name=$(basename "$dir")
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$out/lib$name.so" "$dir"*.c -lpthread
done
