#!/usr/bin/env bash
# The one setting, iotcam.host (this machine's address, 127.0.0.1 by default), points every host that
# the code names at this machine: it writes the hosts file that the JVM running the app resolves names
# with (jdk.net.hosts.file), and a key store for the cloud stand-in's https ports whose certificate
# names those hosts, which the same JVM trusts (javax.net.ssl.trustStore).
set -euo pipefail
cd "$(dirname "$0")/.."
host=${1:-127.0.0.1}
out=target/hosts
mkdir -p "$out"
names="localhost api.cloud.example stream.cloud.example upgrade.cloud.example p2p.cloud.example
  www.vendor.example vendor.example push.vendor.example upgrade.vendor.example share.example share-server.example
  auth.samplecube.example auth.video-host.example v1server.cam.example v1client.cam.example v1relay.cam.example
  iot.example cloud.iot-vendor.example"
: > "$out/hosts"
san="IP:$host"
for n in $names; do
  echo "$host $n" >> "$out/hosts"
  san="$san,DNS:$n"
done
if [ ! -f "$out/cloud.p12" ] || [ "$(cat "$out/san" 2>/dev/null)" != "$san" ]; then
  rm -f "$out/cloud.p12"
  keytool -genkeypair -alias cloud -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=cloud stand-in" \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$out/cloud.p12" -storepass changeit -keypass changeit >/dev/null
  echo "$san" > "$out/san"
fi
