#!/bin/sh
# Git merge driver for pending-sources.txt: the result keeps the lines both sides keep.
# Set up once per clone: git config merge.pending.driver "sh build-tools/merge-pending.sh %A %B"
LC_ALL=C sort -u "$1" > "$1.a"; LC_ALL=C sort -u "$2" > "$1.b"
LC_ALL=C comm -12 "$1.a" "$1.b" > "$1"; rm -f "$1.a" "$1.b"
