# Makes the built-in Lios app src/main/assets/garrotec.cellcheck.lapp (format 1: manifest.json, module.wasm,
# publisher.pub, signature.sig), signed as the tests sign theirs, with a key made for it and then thrown away.
# Usage: python3 build-tools/make_builtin_lapp.py src/main/assets/garrotec.cellcheck.lapp  (needs python3-cryptography)
import hashlib, zipfile, io, sys
from cryptography.hazmat.primitives.asymmetric import ec
from cryptography.hazmat.primitives import hashes, serialization
manifest = '{"id":"garrotec.cellcheck","name":"Проверка ячейки","version":"1.0","runtime":"garrotec-1","icon":"🧪","description":"Встроенное приложение: запускается в ячейке и ничего не делает"}'.encode()
# The cell program of InstallDialogTest: memory, alloc (a fixed buffer) and an on_event that does nothing.
program = bytes([0x00,0x61,0x73,0x6d,0x01,0x00,0x00,0x00,
 0x01,0x0f,0x02,0x60,0x01,0x7f,0x01,0x7f,0x60,0x06,0x7f,0x7f,0x7f,0x7f,0x7f,0x7f,0x00,
 0x03,0x03,0x02,0x00,0x01,0x05,0x03,0x01,0x00,0x01,0x07,0x1d,0x03]) + bytes([6]) + b"memory" + bytes([2,0]) + bytes([5]) + b"alloc" + bytes([0,0]) + bytes([8]) + b"on_event" + bytes([0,1]) + bytes([0x0a,0x0a,0x02,0x05,0x00,0x41,0x80,0x08,0x0b,0x02,0x00,0x0b])
key = ec.generate_private_key(ec.SECP256R1())
pub = key.public_key().public_bytes(serialization.Encoding.DER, serialization.PublicFormat.SubjectPublicKeyInfo)
msg = ("LAPP1\n" + hashlib.sha256(manifest).hexdigest() + "\n" + hashlib.sha256(program).hexdigest() + "\n").encode("ascii")
sig = key.sign(msg, ec.ECDSA(hashes.SHA256()))
out = io.BytesIO()
with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
    for n, b in [("manifest.json", manifest), ("module.wasm", program), ("publisher.pub", pub), ("signature.sig", sig)]:
        zi = zipfile.ZipInfo(n, date_time=(2026,1,1,0,0,0)); zi.compress_type = zipfile.ZIP_DEFLATED
        z.writestr(zi, b)
open(sys.argv[1], "wb").write(out.getvalue())
print(len(out.getvalue()), hashlib.sha256(pub).hexdigest()[:16])
