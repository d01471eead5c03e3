uniform float cairoTile_scale;
uniform float cairoTile_trunc;
uniform float cairoTile_deform;

// Tiles the plane; every other tile is turned a quarter, the tiles breathe and are cut at trunc.
vec2 cairoTile(vec2 p, float scale, float trunc, float deform) {
    vec2 g = p * scale;
    vec2 cell = floor(g);
    vec2 f = fract(g) - 0.5;
    if (mod(cell.x + cell.y, 2.0) > 0.5) {
        f = vec2(-f.y, f.x);
    }
    f *= 1.0 + deform * sin(uTime + cell.x * 1.3 + cell.y * 0.7);
    return clamp(f, -trunc, trunc) * 2.0;
}
