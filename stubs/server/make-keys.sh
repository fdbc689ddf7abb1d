#!/usr/bin/env bash
# Makes the key material and hosts file for the SDK server stand-in (Server.java); nothing here is committed.
#   make-keys.sh <dir> <addr>
# <dir>/server.p12  self-signed RSA 2048 key (alias server, password changeit), SAN = every SDK hostname + localhost
# <dir>/server.crt  its certificate (PEM), e.g. for curl --cacert
# <dir>/trust.p12   trust-only PKCS12 holding that certificate (password changeit), for javax.net.ssl.trustStore
# <dir>/hosts       each SDK hostname (and localhost) -> <addr>, for -Djdk.net.hosts.file
# Existing keys are kept; the hosts file is rewritten only when <addr> changed.
set -euo pipefail
dir=${1:?usage: make-keys.sh <dir> <addr>}
addr=${2:?usage: make-keys.sh <dir> <addr>}
hosts="sdk-server.example sdk-server.gamesdk.example sdk-server.gameplatform.example sdk.gameplatform.example
 sdk.server.gamesdk.example sdk-gateway.example support-gate.example myplatform.studio.example"
pass=changeit
mkdir -p "$dir"

if [ ! -s "$dir/server.p12" ] || [ ! -s "$dir/trust.p12" ]; then
  rm -f "$dir/server.p12" "$dir/trust.p12" "$dir/server.crt"
  san=$(printf 'dns:%s,' $hosts localhost)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=sdk-server.gamesdk.example, O=SDK server stand-in" -ext "SAN=${san%,}" \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass $pass -keypass $pass
  keytool -exportcert -rfc -alias server -keystore "$dir/server.p12" -storepass $pass -file "$dir/server.crt"
  keytool -importcert -noprompt -alias server -file "$dir/server.crt" \
    -storetype PKCS12 -keystore "$dir/trust.p12" -storepass $pass
fi

if [ ! -s "$dir/hosts" ] || ! grep -qx "$addr localhost" "$dir/hosts"; then
  { for h in $hosts localhost; do echo "$addr $h"; done; } > "$dir/hosts.tmp"
  mv "$dir/hosts.tmp" "$dir/hosts"
fi
