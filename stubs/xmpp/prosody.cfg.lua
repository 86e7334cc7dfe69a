-- The multiscreen XMPP server (stand-in for the operator's): Debian's prosody, run in the foreground as
-- the current user on loopback, by the tests' helper (standin.xmpp.XmppServer) or the README's command.
-- ENV_XMPP_PORT is its client port, ENV_XMPP_DATA its data folder (accounts, rosters, pid, log).
-- One host, "localhost" (the profile's XMPPSrvName); in-band registration on; no TLS.
run_as_root = true
pidfile = ENV_XMPP_DATA .. "/prosody.pid"
data_path = ENV_XMPP_DATA
log = { info = ENV_XMPP_DATA .. "/prosody.log" }
certificates = ENV_XMPP_DATA

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT) }
modules_disabled = { "s2s", "s2s_auth_certs", "offline" }
modules_enabled = { "roster", "saslauth", "disco", "private", "register", "ping", "presence" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
min_seconds_between_registrations = 0
authentication = "internal_hashed"
storage = "internal"

VirtualHost "localhost"
