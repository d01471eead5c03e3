uniform float rotRects_grid;
uniform float rotRects_period;
uniform float rotRects_w;
uniform float rotRects_h;

// A grid of rectangles (width rotRects_w, height rotRects_h of a cell) each turning once every
// rotRects_period seconds, coloured by their place on the screen.
vec3 rotRects(vec2 p, vec2 uv) {
    vec2 g = p * rotRects_grid;
    vec2 cell = floor(g);
    vec2 f = fract(g) - 0.5;
    float a = uTime * 6.28318 / max(rotRects_period, 0.01) + (cell.x + cell.y) * 0.5;
    f = mat2(cos(a), sin(a), -sin(a), cos(a)) * f;
    float inside = step(abs(f.x), rotRects_w * 0.5) * step(abs(f.y), rotRects_h * 0.5);
    vec3 ground = vec3(0.1, 0.1, 0.15);
    vec3 rect = vec3(uv, 1.0 - uv.x * 0.5);
    return mix(ground, rect, inside);
}
