uniform float sakura_blur;
uniform float sakura_color;

float sakura_hash(vec2 p) {
    return fract(sin(dot(p, vec2(91.7, 23.3))) * 43758.5453);
}

// Petals falling over the colour; blur softens them, sakura_color turns their pink.
vec3 sakura(vec2 p, vec3 color, float blur) {
    vec2 g = p * 3.0 + vec2(0.3 * uTime, uTime * 0.6);
    vec2 cell = floor(g);
    float h = sakura_hash(cell);
    vec2 f = fract(g) - 0.5 - 0.25 * vec2(h - 0.5, fract(h * 7.3) - 0.5);
    float a = atan(f.y, f.x) + uTime + h * 6.28;
    float petal = 0.18 * (0.6 + 0.4 * cos(2.0 * a));
    float mask = 1.0 - smoothstep(petal - 0.01 - blur * 0.1, petal + 0.01 + blur * 0.1, length(f));
    vec3 pink = 0.5 + 0.5 * cos(6.28318 * (sakura_color + vec3(0.0, 0.9, 0.85)));
    return mix(color, mix(vec3(1.0, 0.75, 0.82), pink, 0.5), mask * step(0.4, h));
}
