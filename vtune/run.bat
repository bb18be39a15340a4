#!/bin/sh
# Stand-in for Intel VTune's collector (run.bat), which cannot be had here. VTuneProxy starts it as
#   run.bat <duration> <sleep> <times> <folder> <file>
# It samples this machine's processes <times> times, each over <duration> seconds with <sleep>
# seconds between, and writes the table (tab separated) into <folder>/log/<file>.
duration=$1
pause=$2
times=$3
dir=$(printf '%s' "$4" | tr '\\' '/')
out="$dir/log/$5"
mkdir -p "$dir/log"
printf 'sample\tpid\tcommand\tcpu%%\tmem%%\n' > "$out"
i=1
while [ "$i" -le "$times" ]; do
  sleep "$duration"
  ps -eo pid=,comm=,pcpu=,pmem= --sort=-pcpu | head -20 |
    while read -r pid comm cpu mem; do printf '%s\t%s\t%s\t%s\t%s\n' "$i" "$pid" "$comm" "$cpu" "$mem"; done >> "$out"
  [ "$i" -lt "$times" ] && sleep "$pause"
  i=$((i + 1))
done
exit 0
