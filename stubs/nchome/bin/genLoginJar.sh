#!/bin/sh
# Stand-in for the NC installation's login jar generator: packs the modules' client files into
# temp/ncLogin.jar.
home=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$home/temp"
echo "genLoginJar $(date '+%Y-%m-%d %H:%M:%S')"
cd "$home/modules" && jar cf "$home/temp/ncLogin.jar" . && echo "created $home/temp/ncLogin.jar"
