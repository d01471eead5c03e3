uniform float crumpledWave_amplitude;
uniform float crumpledWave_pow;

// Waves whose strength follows a crumpled pattern.
vec2 crumpledWave(vec2 p, float amplitude, float power) {
    float crumple = pow(abs(sin(p.x * p.y * 4.0 + uTime * 0.5)), power);
    return p + amplitude * crumple * vec2(sin(p.y * 6.0 + uTime), cos(p.x * 6.0 + uTime));
}
