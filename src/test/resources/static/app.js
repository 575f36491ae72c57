console.log('matrix-boot-based example');
