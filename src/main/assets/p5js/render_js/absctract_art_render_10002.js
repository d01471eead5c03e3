// Rings of dots turning with the frame count.
function setup() {
  createCanvas(canvasWidth, canvasHeight);
  frameRate(30);
}

function draw() {
  randomSeed(seed);
  background(bgColor);
  noStroke();
  translate(width / 2, height / 2);
  let maxR = min(width, height) * 0.45;
  let t = frameCount * speed * 0.01;
  for (let ring = 1; ring <= repeatType + 2; ring++) {
    let r = maxR * ring / (repeatType + 2);
    let n = 6 * ring;
    for (let k = 0; k < n; k++) {
      let a = TWO_PI * k / n + t * (ring - 2 * floor(ring / 2) == 0 ? 1 : -1);
      fill(colors[(ring + k) - colors.length * floor((ring + k) / colors.length)]);
      ellipse(cos(a) * r, sin(a) * r, maxR * 0.06 * size, maxR * 0.06 * size);
    }
  }
}
