# usage: mkbean.py path/Class.java "doc" "imports(;-sep)" type:name ...
import sys
path, doc, imports = sys.argv[1], sys.argv[2], sys.argv[3]
fields = [a.split(':',1) for a in sys.argv[4:]]
pkg = path.split('src/main/java/')[1].rsplit('/',1)[0].replace('/','.')
cls = path.rsplit('/',1)[1][:-5]
out = ['package %s;' % pkg, '']
if imports:
    for i in imports.split(';'):
        out.append('import %s;' % i)
    out.append('')
out += ['/**', ' * ' + doc, ' */', 'public class %s {' % cls, '']
for t, n in fields:
    out.append('    private %s %s;' % (t, n))
for t, n in fields:
    N = n[0].upper() + n[1:]
    g = 'is' if t == 'boolean' else 'get'
    out += ['', '    public %s %s%s() {' % (t, g, N), '        return %s;' % n, '    }',
            '', '    public void set%s(%s %s) {' % (N, t, n), '        this.%s = %s;' % (n, n), '    }']
out.append('}')
open(path, 'w').write('\n'.join(out) + '\n')
