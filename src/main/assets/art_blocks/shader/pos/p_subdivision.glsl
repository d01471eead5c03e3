uniform float subdivision_dir_x;
uniform float subdivision_dir_y;
uniform float subdivision_fine;
uniform float subdivision_chaos;
uniform float subdivision_deform;

float subdivision_hash(vec2 p) {
    return fract(sin(dot(p, vec2(41.3, 289.1))) * 15731.743);
}

// Divides the plane into a drifting grid; chaos blends each cell's own coordinates in.
vec2 subdivision(vec2 p, float dirX, float dirY, float fine, float chaos, float deform) {
    vec2 g = p * fine + vec2(dirX, dirY) * uTime * 0.2;
    vec2 cell = floor(g);
    vec2 f = fract(g) - 0.5;
    f += deform * (subdivision_hash(cell) - 0.5);
    return mix(p, f * 2.0, chaos);
}
